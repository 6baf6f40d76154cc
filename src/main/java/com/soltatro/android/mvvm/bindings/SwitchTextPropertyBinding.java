package com.soltatro.android.mvvm.bindings;

import android.view.View;
import android.widget.Switch;

import com.soltatro.android.mvvm.ViewProperty;

/**
 * One-way binding that writes a String property into a Switch's on or off label, chosen by
 * identity comparison with TEXT_OFF and TEXT_ON; any other view property is ignored, and
 * getViewValue always returns null.
 */
final class SwitchTextPropertyBinding extends OneWayPropertyBindingBase<View, String> {

	@Override
	protected String getViewValue(View view) {
		return null;
	}

	@Override
	protected void updateView(View view, ViewProperty viewProperty, String newValue) {
		Switch switchView = (android.widget.Switch) view;
		if (viewProperty == SwitchProperty.TEXT_OFF) {
			switchView.setTextOff(newValue);
		} else if (viewProperty == SwitchProperty.TEXT_ON) {
			switchView.setTextOn(newValue);
		}
	}
}
