/*
 * Checks that a one-way spinner selection binding moves the Spinner to the property's position at
 * bind time and after a later change. A three-item adapter gives the valid positions 0 to 2. Each
 * check waits through assertInTimeframe, because the binding's observer updates the view on the
 * main loop.
 */
package com.soltatro.android.mvvm.bindings;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.soltatro.android.Undoable;
import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

public class SpinnerSelectionPropertyBindingTest extends MySpaceTestCase {

	private SpinnerSelectionPropertyBinding target;
	private ScalarProperty<Integer> property;
	private Spinner view;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		view = new Spinner(getContext());
		view.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, new String[] { "1", "2", "3" }));
		property = new ScalarProperty<Integer>(Integer.class, "xxx");
		target = new SpinnerSelectionPropertyBinding();
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testOneWayBinding() {
		// A fresh spinner with a non-empty adapter starts at position 0, so reaching 1 afterwards
		// shows that bind pushed the value.
		assertEquals(0, view.getSelectedItemPosition());
		
		property.setValue(1);
		
		Undoable subscription = target.bind(view, SpinnerProperty.SELECTION, property, BindingDirection.ONE_WAY);
		assertNotNull(subscription);
		Assertions.assertInTimeframe(10, 100, new Runnable() {
			@Override
			public void run() {
				assertEquals(1, view.getSelectedItemPosition());
			}
		});
		
		// Position 2 is the last valid index of the three-item adapter.
		property.setValue(2);
		Assertions.assertInTimeframe(10, 100, new Runnable() {
			@Override
			public void run() {
				assertEquals(2, view.getSelectedItemPosition());
			}
		});
	}
}
