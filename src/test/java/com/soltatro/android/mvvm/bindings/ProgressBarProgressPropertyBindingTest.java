/*
 * Verifies one-way binding of an Integer property to a horizontal ProgressBar's primary and
 * secondary progress; each test sets 10 before bind and 90 after. Both tests use the same binding
 * class and differ only in the ViewProperty passed, which selects the bar value that updateView
 * writes.
 */
package com.soltatro.android.mvvm.bindings;

import android.widget.ProgressBar;

import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

public class ProgressBarProgressPropertyBindingTest extends MySpaceTestCase {

	private ScalarProperty<Integer> property;
	private ProgressBar view;
	private ProgressBarProgressPropertyBinding target;
	
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		
		this.view = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
		// Max 100 and determinate mode keep 10 and 90 inside the bar's range, so they are stored
		// as given.
		this.view.setMax(100);
		this.view.setIndeterminate(false);
		
		this.property = new ScalarProperty<Integer>(Integer.class, "xxx");
		this.target = new ProgressBarProgressPropertyBinding();
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testOneWayBindingPrimaryProgress() {
		property.setValue(10);
		 
		assertNotNull(target.bind(view, ProgressBarProperty.PROGRESS, property, BindingDirection.ONE_WAY));
		 
		 Assertions.assertInTimeframe(10, 100, new Runnable() { public void run() { 
			 assertEquals(10, view.getProgress());
		 }});
		 
		 property.setValue(90);
		 
		 Assertions.assertInTimeframe(10, 100, new Runnable() { public void run() { 
			 assertEquals(90, view.getProgress());
		 }});
		
	}

	public void testOneWayBindingSecondaryProgress() {
		property.setValue(10);
		 
		// Unlike the primary-progress test, this one does not check the returned Undoable.
		target.bind(view, ProgressBarProperty.SECONDARY_PROGRESS, property, BindingDirection.ONE_WAY);
		 
		 Assertions.assertInTimeframe(10, 100, new Runnable() { public void run() { 
			 assertEquals(10, view.getSecondaryProgress());
		 }});
		 
		 property.setValue(90);
		 
		 Assertions.assertInTimeframe(10, 100, new Runnable() { public void run() { 
			 assertEquals(90, view.getSecondaryProgress());
		 }});
		
	}
}
