/*
 * Checks that a one-way content description binding writes "abc" into a TextView at bind time and
 * "def" after the String property changes.
 */
package com.soltatro.android.mvvm.bindings;

import android.view.View;
import android.widget.TextView;

import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ViewProperty;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

public class ContentDescriptionPropertyBindingTest extends MySpaceTestCase
{
	private View view;
	private ScalarProperty<String> property;
	private ContentDescriptionPropertyBinding target;
	
	@Override
	protected void setUp() throws Exception
	{
		super.setUp();
		
		view = new TextView(getContext());
		property = new ScalarProperty<String>(String.class, "xxx");
		target = new ContentDescriptionPropertyBinding();
	}
	
	@Override
	protected void tearDown() throws Exception
	{
		super.tearDown();
	}
	
	public void testOneWayBinding()
	{
		property.setValue("abc");
		// bind must return a non-null Undoable. The value set before it tests the initial sync.
		assertNotNull(target.bind(view, ViewProperty.CONTENT_DESCRIPTION, property, BindingDirection.ONE_WAY));
		
		Assertions.assertInTimeframe(10, 100, new Runnable()
		{
			public void run()
			{
				assertEquals("abc", view.getContentDescription());
			}
		});
		
		// A second value shows that later changes also reach the view, not just the first sync.
		property.setValue("def");
		
		Assertions.assertInTimeframe(10, 100, new Runnable()
		{
			public void run()
			{
				assertEquals("def", view.getContentDescription());
			}
		});
	}
}
