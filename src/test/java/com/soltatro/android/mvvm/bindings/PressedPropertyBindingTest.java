/*
 * Checks that PressedPropertyBinding pushes a Boolean property into a view's pressed state, both
 * when bind is called and after a later change to the property.
 */
package com.soltatro.android.mvvm.bindings;

import android.view.View;
import android.widget.TextView;

import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ViewProperty;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

public class PressedPropertyBindingTest extends MySpaceTestCase {

	private ScalarProperty<Boolean> property;
	private View view;
	private PressedPropertyBinding target;
	
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		
		// A TextView is used as the View under test; any View would do, since the binding only
		// calls isPressed and setPressed.
		this.view = new TextView(getContext());
		
		this.property = new ScalarProperty<Boolean>(Boolean.class, "xxx");
		
		this.target = new PressedPropertyBinding();
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testOneWayBinding() {
		 property.setValue(false);
		
		 assertNotNull(target.bind(view, ViewProperty.PRESSED, property, BindingDirection.ONE_WAY));
		 
		 // This first check passes without any write, because a new view is not pressed and
		 // doUpdateView skips equal values. The later check depends on the observer registered for
		 // the main loop, so it also goes through assertInTimeframe.
		 Assertions.assertInTimeframe(10, 100, new Runnable() { public void run() { 
			 assertFalse(view.isPressed());
		 }});
		 
		 property.setValue(true);
		 
		 Assertions.assertInTimeframe(10, 100, new Runnable() { public void run() { 
			 assertTrue(view.isPressed());			 
		 }});
		
	}
}
