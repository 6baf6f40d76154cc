/*
 * Tests VisibilityPropertyBinding with an Integer property passing raw visibility values and with
 * a Boolean property mapped to visible or invisible, checking both the value at bind time and a
 * later change.
 */
package com.soltatro.android.mvvm.bindings;

import android.view.View;
import android.widget.TextView;

import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ViewProperty;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

import junit.framework.Assert;

public class VisibilityPropertyBindingTest extends MySpaceTestCase {

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		view = new TextView(getContext());
		integerProperty = new ScalarProperty<Integer>(Integer.class, "xxx");
		booleanProperty = new ScalarProperty<Boolean>(Boolean.class, "boolean");
		target = new VisibilityPropertyBinding();
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testOneWayBindingInteger() {

		// 4 equals View.INVISIBLE, and 0 below equals View.VISIBLE, so both real visibility states
		// are covered.
		integerProperty.setValue(4);
		assertNotNull(target.bind(view, ViewProperty.VISIBILITY, integerProperty, BindingDirection.ONE_WAY));

		Assertions.assertInTimeframe(10, 100, new Runnable() {
			@Override
			public void run() {
				Assert.assertEquals(4, view.getVisibility());
			}
		});

		integerProperty.setValue(0);

		Assertions.assertInTimeframe(10, 100, new Runnable() {
			@Override
			public void run() {
				Assert.assertEquals(0, view.getVisibility());
			}
		});

	}

	public void testOneWayBindingBoolean() {

		// False is set before binding, so View.INVISIBLE must come from the initial push, and true
		// must then switch the view to View.VISIBLE.
		booleanProperty.setValue(false);
		target.bind(view, ViewProperty.VISIBILITY, booleanProperty, BindingDirection.ONE_WAY);

		Assertions.assertInTimeframe(10, 100, new Runnable() {
			@Override
			public void run() {
				Assert.assertEquals(View.INVISIBLE, view.getVisibility());
			}
		});

		booleanProperty.setValue(true);

		Assertions.assertInTimeframe(10, 100, new Runnable() {
			@Override
			public void run() {
				Assert.assertEquals(View.VISIBLE, view.getVisibility());
			}
		});

	}

	private View view;
	private ScalarProperty<Boolean> booleanProperty;
	private ScalarProperty<Integer> integerProperty;
	private VisibilityPropertyBinding target;

}
