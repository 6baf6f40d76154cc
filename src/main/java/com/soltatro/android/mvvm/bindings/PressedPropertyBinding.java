/*
 * Binds a view's pressed state one way from a Boolean property; the value is unboxed for
 * setPressed, so the property must hold non-null.
 */
package com.soltatro.android.mvvm.bindings;

import android.view.View;

import com.soltatro.android.mvvm.ViewProperty;

final class PressedPropertyBinding extends OneWayPropertyBindingBase<View, Boolean> {

	@Override
	protected Boolean getViewValue(View view) {
		return view.isPressed();
	}

	@Override
	protected void updateView(View view, ViewProperty viewProperty, Boolean value) {
		view.setPressed(value);
	}
}
