/*
 * Checks that a one-way error binding writes a String property into a TextView's error at bind
 * time and after a later change. Each check waits through assertInTimeframe, because the binding's
 * observer updates the view on the main loop rather than during setValue.
 */
package com.soltatro.android.mvvm.bindings;

import android.widget.TextView;

import com.soltatro.android.Undoable;
import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

public class TextViewErrorPropertyBindingTest extends MySpaceTestCase {

	private TextViewErrorPropertyBinding target;
	private ScalarProperty<String> property;
	private TextView view;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		view = new TextView(getContext());
		property = new ScalarProperty<String>(String.class, "xxx");
		target = new TextViewErrorPropertyBinding();
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testOneWayBinding() {
		// The value is set before binding, so the first check covers the initial push inside bind.
		property.setValue("abc");
		
		Undoable subscription = target.bind(view, TextViewProperty.ERROR, property, BindingDirection.ONE_WAY);
		assertNotNull(subscription);
		Assertions.assertInTimeframe(10, 100, new Runnable() {
			@Override
			public void run() {
				assertEquals("abc", view.getError());
			}
		});
		
		// The change after bind must reach the view through the property observer.
		property.setValue("def");
		Assertions.assertInTimeframe(10, 100, new Runnable() {
			@Override
			public void run() {
				assertEquals("def", view.getError());
			}
		});
	}
}
