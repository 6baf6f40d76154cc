/*
 * One-way binding that writes a String property into a view's content description.
 */
package com.soltatro.android.mvvm.bindings;

import android.view.View;

import com.soltatro.android.mvvm.ViewProperty;

final class ContentDescriptionPropertyBinding extends OneWayPropertyBindingBase<View, String>
{
	@Override
	protected String getViewValue(View view)
	{
		// The view holds a CharSequence, which is turned into a String; null stays null.
		final CharSequence s = view.getContentDescription();
		return (s != null) ? s.toString() : null;
	}
	
	@Override
	protected void updateView(View view, ViewProperty viewProperty, String newValue)
	{
		view.setContentDescription(newValue);
	}
}
