package com.soltatro.android.mvvm.bindings;

import android.widget.Spinner;

import com.soltatro.android.mvvm.ViewProperty;

/**
 * Bindable Spinner properties. The private constructor means only the constants declared here
 * exist, each limited to Spinner views.
 */
public final class SpinnerProperty extends ViewProperty {

	protected static final Class<?>[] spinnerClass = new Class<?>[] { Spinner.class };

	/**
	 * The selected item of the spinner as an integer index.  Supports two-way binding.
	 */
	public static final ViewProperty SELECTION = new SpinnerProperty("Selection", integerClass, spinnerClass, true);
	
	private SpinnerProperty(String name, Class<?>[] supportedPropertyTypes, Class<?>[] supportedViewTypes, boolean supportsTwoWay) {
		super(name, supportedPropertyTypes, supportedViewTypes, supportsTwoWay);
	}
}
