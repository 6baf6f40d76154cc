/*
 * One-way binding that writes an integer drawable resource id as a view's background; the view
 * value it reports is always null.
 */
package com.soltatro.android.mvvm.bindings;

import android.view.View;

import com.soltatro.android.mvvm.ViewProperty;

final class BackgroundResourcePropertyBinding extends OneWayPropertyBindingBase<View, Integer> {

	@Override
	protected Integer getViewValue(View view) {
		// TODO: This doesn't work for two-way bindings yet.
		return null;
	}

	@Override
	protected void updateView(View view, ViewProperty viewProperty, Integer newValue) {
		// A null Integer fails here on unboxing.
		view.setBackgroundResource(newValue);
	}

}
