package com.soltatro.android.mvvm.bindings;

import android.widget.TextView;

import com.soltatro.android.mvvm.ViewProperty;

/**
 * One-way binding that shows a String property as a TextView's error through setError, and reads
 * the error back as a String, or null when none is set.
 */
final class TextViewErrorPropertyBinding extends OneWayPropertyBindingBase<TextView, String> {

	@Override
	protected String getViewValue(TextView view) {
		CharSequence viewError = view.getError();
		return (viewError != null) ? viewError.toString() : null;
	}

	@Override
	protected void updateView(TextView view, ViewProperty viewProperty, String newValue) {
		view.setError(newValue);
	}
}
