package com.soltatro.android.mvvm.bindings;

import android.widget.RadioGroup;

import com.soltatro.android.mvvm.ViewProperty;

/**
 * Bindable RadioGroup properties. The private constructor means only the constants declared here
 * exist, each limited to RadioGroup views.
 */
public final class RadioGroupProperty extends ViewProperty {

	protected static final Class<?>[] radioGroupClass = new Class<?>[] { RadioGroup.class };

	/**
	 * The ID of the checked radio button in the {@link RadioGroup}. Supports two-way binding.
	 */
	public static final ViewProperty CHECKED_RADIO_BUTTON_ID = new RadioGroupProperty("CheckedRadioButtonId", integerClass, radioGroupClass, true);
	
	private RadioGroupProperty(String name, Class<?>[] supportedPropertyTypes, Class<?>[] supportedViewTypes, boolean supportsTwoWay) {
		super(name, supportedPropertyTypes, supportedViewTypes, supportsTwoWay);
	}
}
