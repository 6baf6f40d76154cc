package com.soltatro.android.mvvm.bindings;

import android.view.View;

import com.soltatro.android.mvvm.ViewProperty;

/**
 * One-way binding that mirrors a Boolean property onto a view's selected state and reads that
 * state back through isSelected.
 */
final class SelectedPropertyBinding extends OneWayPropertyBindingBase<View, Boolean> {

	@Override
	protected Boolean getViewValue(View view) {
		return view.isSelected();
	}

	@Override
	protected void updateView(View view, ViewProperty viewProperty, Boolean newValue) {
		view.setSelected(newValue);
	}
}
