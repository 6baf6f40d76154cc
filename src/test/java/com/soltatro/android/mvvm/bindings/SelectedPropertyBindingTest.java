/*
 * Checks that a one-way selected-state binding pushes a Boolean property onto a view at bind time
 * and after a later change. A plain TextView serves as the bound view. Each check waits through
 * assertInTimeframe, because the binding's observer updates the view on the main loop rather than
 * during setValue.
 */
package com.soltatro.android.mvvm.bindings;

import android.view.View;
import android.widget.TextView;

import com.soltatro.android.Undoable;
import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ViewProperty;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

public class SelectedPropertyBindingTest extends MySpaceTestCase {

	private SelectedPropertyBinding target;
	private ScalarProperty<Boolean> property;
	private View view;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		view = new TextView(getContext());
		property = new ScalarProperty<Boolean>(Boolean.class, "xxx");
		target = new SelectedPropertyBinding();
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testOneWayBinding() {
		property.setValue(false);
		
		// SELECTED is declared on ViewProperty itself, not on a widget-specific property class.
		Undoable subscription = target.bind(view, ViewProperty.SELECTED, property, BindingDirection.ONE_WAY);
		assertNotNull(subscription);
		Assertions.assertInTimeframe(10, 100, new Runnable() {
			@Override
			public void run() {
				assertFalse(view.isSelected());
			}
		});
		
		// Switching to true after bind exercises the observer path, not the initial push.
		property.setValue(true);
		Assertions.assertInTimeframe(10, 100, new Runnable() {
			@Override
			public void run() {
				assertTrue(view.isSelected());
			}
		});
	}
}
