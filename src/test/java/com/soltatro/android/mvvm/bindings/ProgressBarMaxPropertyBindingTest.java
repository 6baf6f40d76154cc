/*
 * Verifies that ProgressBarMaxPropertyBinding applies an Integer property to a horizontal
 * ProgressBar's maximum at bind time and again after the property changes.
 */
package com.soltatro.android.mvvm.bindings;

import android.widget.ProgressBar;

import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

public class ProgressBarMaxPropertyBindingTest extends MySpaceTestCase {

	private ScalarProperty<Integer> property;
	private ProgressBar view;
	private ProgressBarMaxPropertyBinding target;
	
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		
		this.view = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
		// The bar starts at max 100 so that binding the property value 10 is a visible change.
		this.view.setMax(100);
		this.view.setIndeterminate(false);
		
		this.property = new ScalarProperty<Integer>(Integer.class, "xxx");
		this.target = new ProgressBarMaxPropertyBinding();
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testOneWayBinding() {
		property.setValue(10);
		 
		assertNotNull(target.bind(view, ProgressBarProperty.MAX, property, BindingDirection.ONE_WAY));
		 
		Assertions.assertInTimeframe(10, 100, new Runnable() { public void run() { 
			assertEquals(10, view.getMax());
		 }});
		 
		// The change to 90 reaches the bar through the observer registered on the main loop, so it
		// is checked through assertInTimeframe.
		property.setValue(90);
		 
		Assertions.assertInTimeframe(10, 100, new Runnable() { public void run() { 
			assertEquals(90, view.getMax());
		 }});
	}
}
