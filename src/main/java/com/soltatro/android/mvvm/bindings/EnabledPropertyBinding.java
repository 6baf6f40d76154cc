/*
 * One-way binding that sets whether a view is enabled from a Boolean property.
 */
package com.soltatro.android.mvvm.bindings;

import android.view.View;

import com.soltatro.android.mvvm.ViewProperty;

final class EnabledPropertyBinding extends OneWayPropertyBindingBase<View, Boolean>
{
	@Override
	protected Boolean getViewValue(View view)
	{
		return view.isEnabled();
	}
	
	@Override
	protected void updateView(View view, ViewProperty viewProperty, Boolean newValue)
	{
		// A null value is unboxed here and throws NullPointerException.
		view.setEnabled(newValue);
	}
}
