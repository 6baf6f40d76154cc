/*
 * Checks that AlphaPropertyBinding pushes a Float property onto a TextView's alpha. The value is
 * set before binding and then changed after it. Each time, the view's alpha must match within the
 * window that Assertions.assertInTimeframe allows. The test holds no reference to the returned
 * Undoable beyond checking that it is non-null.
 */
package com.soltatro.android.mvvm.bindings;

import android.view.View;
import android.widget.TextView;

import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ViewProperty;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

public class AlphaPropertyBindingTest extends MySpaceTestCase {

	private ScalarProperty<Float> property;
	private AlphaPropertyBinding target;
	private View view;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		this.view = new TextView(getContext());
		this.property = new ScalarProperty<Float>(Float.class, "xxx");
		this.target = new AlphaPropertyBinding();
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}
	
	public void testOneWayBinding(){
		// Setting the value before bind requires bind itself to push the current value, not only
		// later changes.
		property.setValue(123f);
		assertNotNull(target.bind(view, ViewProperty.ALPHA, property, BindingDirection.ONE_WAY));
		Assertions.assertInTimeframe(10, 100, new Runnable() {
			@Override
			public void run() {
				assertEquals(123f, view.getAlpha());
			}
		});
		// This change after binding exercises the observer path rather than the initial push.
		property.setValue(456f);
		Assertions.assertInTimeframe(10, 100, new Runnable() {
			@Override
			public void run() {
				assertEquals(456f, view.getAlpha());
			}
		});
	}
}
