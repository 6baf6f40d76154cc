/*
 * Checks that a one-way background resource binding sets a TextView's background at bind time, and
 * sets it again when the integer property changes.
 */
package com.soltatro.android.mvvm.bindings;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.soltatro.android.R;
import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ViewProperty;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

public class BackgroundResourcePropertyBindingTest extends MySpaceTestCase
{
	private View view;
	private ScalarProperty<Integer> property;
	private BackgroundResourcePropertyBinding target;
	
	@Override
	protected void setUp() throws Exception
	{
		super.setUp();
		
		view = new TextView(getContext());
		property = new ScalarProperty<Integer>(Integer.class, "xxx");
		target = new BackgroundResourcePropertyBinding();
	}
	
	@Override
	protected void tearDown() throws Exception
	{
		super.tearDown();
	}
	
	public void testOneWayBinding()
	{
		property.setValue(R.drawable.color_white);
		// bind must return a non-null Undoable. The property already holds a value, so the first
		// check covers the initial sync.
		assertNotNull(target.bind(view, ViewProperty.BACKGROUND_RESOURCE, property, BindingDirection.ONE_WAY));
		
		// The check goes through assertInTimeframe rather than running at once, because the
		// background update can land after bind returns.
		Assertions.assertInTimeframe(10, 100, new Runnable()
		{
			public void run()
			{
				assertNotNull(view.getBackground());
				assertEquals(ColorDrawable.class, view.getBackground().getClass());
				// Colors are ARGB, so 0xFFFFFFFF is opaque white and, below, 0xFF000000 is opaque
				// black.
				assertEquals(0xFFFFFFFF, ((ColorDrawable)view.getBackground()).getColor());
			}
		});
		
		// Changing the value after bind shows that later changes reach the background, not just
		// the initial sync.
		property.setValue(R.drawable.color_black);
		
		Assertions.assertInTimeframe(10, 100, new Runnable()
		{
			public void run()
			{
				assertNotNull(view.getBackground());
				assertEquals(ColorDrawable.class, view.getBackground().getClass());
				assertEquals(0xFF000000, ((ColorDrawable)view.getBackground()).getColor());
			}
		});
	}
}
