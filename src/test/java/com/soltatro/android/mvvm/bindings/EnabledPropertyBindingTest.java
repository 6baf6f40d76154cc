/*
 * Checks that a one-way enabled binding disables a TextView when bound to false and enables it
 * again once the property becomes true.
 */
package com.soltatro.android.mvvm.bindings;

import android.view.View;
import android.widget.TextView;

import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ViewProperty;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

public class EnabledPropertyBindingTest extends MySpaceTestCase
{
	private View view;
	private ScalarProperty<Boolean> property;
	private EnabledPropertyBinding target;
	
	@Override
	protected void setUp() throws Exception
	{
		super.setUp();
		
		view = new TextView(getContext());
		property = new ScalarProperty<Boolean>(Boolean.class, "xxx");
		target = new EnabledPropertyBinding();
	}
	
	@Override
	protected void tearDown() throws Exception
	{
		super.tearDown();
	}
	
	public void testOneWayBinding()
	{
		// A new view starts enabled, so seeing it disabled shows that the binding changed it.
		property.setValue(false);
		assertNotNull(target.bind(view, ViewProperty.ENABLED, property, BindingDirection.ONE_WAY));
		
		Assertions.assertInTimeframe(10, 100, new Runnable()
		{
			public void run()
			{
				assertFalse(view.isEnabled());
			}
		});
		
		// Switching to true after bind shows that the observer path updates the view.
		property.setValue(true);
		
		Assertions.assertInTimeframe(10, 100, new Runnable()
		{
			public void run()
			{
				assertTrue(view.isEnabled());
			}
		});
	}
}
