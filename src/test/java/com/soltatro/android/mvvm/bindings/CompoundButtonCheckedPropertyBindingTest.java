/*
 * Tests the checked-state binding in three cases: one way, two way starting from false, and two
 * way starting from a null property. Each test sets the property before bind and waits for the
 * checkbox to reflect it. It then changes one side and waits for the other side to follow.
 */
package com.soltatro.android.mvvm.bindings;

import android.widget.CheckBox;

import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

public class CompoundButtonCheckedPropertyBindingTest extends MySpaceTestCase
{
	private CheckBox view;
	private ScalarProperty<Boolean> property;
	private CompoundButtonCheckedPropertyBinding target;
	
	@Override
	protected void setUp() throws Exception
	{
		super.setUp();
		
		view = new CheckBox(getContext());
		property = new ScalarProperty<Boolean>(Boolean.class, "xxx");
		target = new CompoundButtonCheckedPropertyBinding();
	}
	
	@Override
	protected void tearDown() throws Exception
	{
		super.tearDown();
	}
	
	public void testOneWayBinding()
	{
		property.setValue(false);
		// One-way mode installs no listener, so only property-to-view changes are checked here.
		assertNotNull(target.bind(view, CompoundButtonProperty.CHECKED, property, BindingDirection.ONE_WAY));
		
		Assertions.assertInTimeframe(10, 100, new Runnable()
		{
			public void run()
			{
				assertFalse(view.isChecked());
			}
		});
		
		property.setValue(true);
		
		Assertions.assertInTimeframe(10, 100, new Runnable()
		{
			public void run()
			{
				// The observer runs on the main loop, so the checkbox can flip after setValue
				// returns.
				assertTrue(view.isChecked());
			}
		});
	}
	
	public void testTwoWayBinding()
	{
		property.setValue(false);
		target.bind(view, CompoundButtonProperty.CHECKED, property, BindingDirection.TWO_WAY);
		
		Assertions.assertInTimeframe(10, 100, new Runnable()
		{
			public void run()
			{
				assertFalse(view.isChecked());
			}
		});
		
		// Toggling the checkbox fires the listener added in two-way mode, which writes true into
		// the property.
		view.setChecked(true);
		
		Assertions.assertInTimeframe(10, 100, new Runnable()
		{
			public void run()
			{
				assertTrue(property.getValue());
			}
		});
	}
	
	public void testTwoWayBindingFromNullProperty()
	{
		// A null property must show as unchecked, matching how updateView treats null.
		property.setValue(null);
		target.bind(view, CompoundButtonProperty.CHECKED, property, BindingDirection.TWO_WAY);
		
		Assertions.assertInTimeframe(10, 100, new Runnable()
		{
			public void run()
			{
				assertFalse(view.isChecked());
			}
		});
		
		view.setChecked(true);
		
		Assertions.assertInTimeframe(10, 100, new Runnable()
		{
			public void run()
			{
				// After the toggle the property holds true rather than null.
				assertTrue(property.getValue());
			}
		});
	}
}
