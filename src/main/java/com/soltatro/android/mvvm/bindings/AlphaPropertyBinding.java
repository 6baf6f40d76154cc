/*
 * One-way binding that writes a Float into View.setAlpha and reads it back with getAlpha.
 */
package com.soltatro.android.mvvm.bindings;

import android.view.View;

import com.soltatro.android.mvvm.ViewProperty;

final class AlphaPropertyBinding extends OneWayPropertyBindingBase<View, Float> {
	@Override
	protected void updateView(View view, ViewProperty viewProperty, Float newValue) {
		// A null value fails here when it is unboxed to float.
		view.setAlpha(newValue);
	}

	@Override
	protected Float getViewValue(View view) {
		return view.getAlpha();
	}
}
