/*
 * One-way binding that sets an ImageView's image from an Integer drawable resource id.
 */
package com.soltatro.android.mvvm.bindings;

import android.widget.ImageView;

import com.soltatro.android.mvvm.ViewProperty;

final class ImageViewImageResourcePropertyBinding extends OneWayPropertyBindingBase<ImageView, Integer>
{
	@Override
	protected Integer getViewValue(ImageView view)
	{
		// The current resource isn't read back from the view; null is returned.
		return null;
	}
	
	@Override
	protected void updateView(ImageView view, ViewProperty viewProperty, Integer newValue)
	{
		// A null id is unboxed here and throws NullPointerException.
		view.setImageResource(newValue);
	}
}
