/*
 * Checks that a one-way focusable binding makes a TextView unfocusable when bound to false and
 * focusable once the property becomes true.
 */
package com.soltatro.android.mvvm.bindings;

import android.view.View;
import android.widget.TextView;

import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ViewProperty;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

public class FocusablePropertyBindingTest extends MySpaceTestCase
{
	private View view;
	private ScalarProperty<Boolean> property;
	private FocusablePropertyBinding target;
	
	@Override
	protected void setUp() throws Exception
	{
		super.setUp();
		
		view = new TextView(getContext());
		property = new ScalarProperty<Boolean>(Boolean.class, "xxx");
		target = new FocusablePropertyBinding();
	}
	
	@Override
	protected void tearDown() throws Exception
	{
		super.tearDown();
	}
	
	public void testOneWayBinding()
	{
		// Starting from false and moving to true covers both values that are passed to
		// setFocusable.
		property.setValue(false);
		assertNotNull(target.bind(view, ViewProperty.FOCUSABLE, property, BindingDirection.ONE_WAY));
		
		Assertions.assertInTimeframe(10, 100, new Runnable()
		{
			public void run()
			{
				assertFalse(view.isFocusable());
			}
		});
		
		// Switching to true after bind shows that later changes reach the view, not just the
		// initial sync.
		property.setValue(true);
		
		Assertions.assertInTimeframe(10, 100, new Runnable()
		{
			public void run()
			{
				assertTrue(view.isFocusable());
			}
		});
	}
}
