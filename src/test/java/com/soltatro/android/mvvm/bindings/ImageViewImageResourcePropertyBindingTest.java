/*
 * Tests that a one-way binding from an Integer drawable-resource property to an ImageView shows
 * the matching image, first from the value set before bind and then after a later change. Each
 * check runs inside Assertions.assertInTimeframe rather than being asserted at once.
 */
package com.soltatro.android.mvvm.bindings;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.soltatro.android.R;
import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

/**
 * The two images are told apart by bitmap width: 500 for image_0 and 471 for image_1.
 */
public class ImageViewImageResourcePropertyBindingTest extends MySpaceTestCase
{
	/**
	 * All three fields are rebuilt in setUp before each test, so no binding or view state carries
	 * from one test to the next.
	 */
	private ImageView view;
	private ScalarProperty<Integer> property;
	private ImageViewImageResourcePropertyBinding target;
	
	@Override
	protected void setUp() throws Exception
	{
		super.setUp();
		
		view = new ImageView(getContext());
		property = new ScalarProperty<Integer>(Integer.class, "xxx");
		target = new ImageViewImageResourcePropertyBinding();
	}
	
	@Override
	protected void tearDown() throws Exception
	{
		super.tearDown();
	}
	
	public void testOneWayBinding()
	{
		// Set before bind, so the first image comes from the initial push during bind.
		property.setValue(R.drawable.image_0);
		assertNotNull(target.bind(view, ImageViewProperty.IMAGE_RESOURCE, property, BindingDirection.ONE_WAY));
		
		Assertions.assertInTimeframe(10, 100, new Runnable()
		{
			public void run()
			{
				assertNotNull(view.getDrawable());
				assertEquals(BitmapDrawable.class, view.getDrawable().getClass());
				assertEquals(500, ((BitmapDrawable)view.getDrawable()).getBitmap().getWidth());
			}
		});
		
		// No further call to the binding follows, so the view can only change through the existing
		// one-way binding reacting to this new value.
		property.setValue(R.drawable.image_1);
		
		Assertions.assertInTimeframe(10, 100, new Runnable()
		{
			public void run()
			{
				assertNotNull(view.getDrawable());
				assertEquals(BitmapDrawable.class, view.getDrawable().getClass());
				// A width of 471 shows the drawable was replaced, not left as the first image.
				assertEquals(471, ((BitmapDrawable)view.getDrawable()).getBitmap().getWidth());
			}
		});
	}
}
