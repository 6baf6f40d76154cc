/*
 * Declares the bindable TextView properties, each accepting String values and applying only to
 * TextView targets.
 */
package com.soltatro.android.mvvm.bindings;

import android.widget.TextView;

import com.soltatro.android.mvvm.ViewProperty;

/**
 * Properties for TextView.
 */
public final class TextViewProperty extends ViewProperty {
	
	protected static final Class<?>[] textViewClass = { TextView.class };

	private TextViewProperty(String name, Class<?>[] supportedPropertyTypes, Class<?>[] supportedViewTypes, boolean supportsTwoWayBinding) {
		super(name, supportedPropertyTypes, supportedViewTypes, supportsTwoWayBinding);
	}
	
	/**
	 * ERROR can only be bound one-way; TEXT is the one property here that allows two-way binding.
	 */
	public static final ViewProperty ERROR = new TextViewProperty("Error", stringClass, textViewClass, false);
	public static final ViewProperty TEXT = new TextViewProperty("Text", stringClass, textViewClass, true);

}
