/*
 * One-way binding that shows the image at a String URI in an ImageView.
 */
package com.soltatro.android.mvvm.bindings;

import android.net.Uri;
import android.widget.ImageView;

import com.soltatro.android.mvvm.ViewProperty;

final class ImageViewImageLocalPathPropertyBinding extends OneWayPropertyBindingBase<ImageView, String>
{
	@Override
	protected String getViewValue(ImageView view)
	{
		// The view's current image isn't read back as a path; null is returned.
		return null;
	}
	
	@Override
	protected void updateView(ImageView view, ViewProperty viewProperty, String newValue)
	{
		// The string is parsed into a Uri before the view loads it.
		view.setImageURI(Uri.parse(newValue));
	}
}
