/*
 * Declares the view property for a CompoundButton's checked state. CHECKED takes boolean-typed
 * properties, applies only to CompoundButton views and is flagged as supporting two-way binding.
 */
package com.soltatro.android.mvvm.bindings;

import android.widget.CompoundButton;

import com.soltatro.android.mvvm.ViewProperty;

public final class CompoundButtonProperty extends ViewProperty
{
	protected static final Class<?>[] compoundButtonClass = new Class<?>[] { CompoundButton.class };
	
	public static final ViewProperty CHECKED = new CompoundButtonProperty("Checked", booleanClass, compoundButtonClass, true);
	
	private CompoundButtonProperty(String name, Class<?>[] supportedPropertyTypes, Class<?>[] supportedViewTypes, boolean supportsTwoWay)
	{
		super(name, supportedPropertyTypes, supportedViewTypes, supportsTwoWay);
	}
}
