package com.soltatro.android.mvvm;

/**
 * Represents various options related to property bindings.
 */
public enum PropertyBindingOption 
{	
	/**
	 * Bind the view to a property, but without an initial synchronization of values.
	 * The direction of the binding is still dependent on the default for the bind
	 * operation.
	 */
	DO_NOT_UPDATE_PROPERTY_VALUE,
	
	/**
	 * If present, no validation results will be rendered on this binding, even if the
	 * renderValidationResults method is called on the framework.  By default, bindings 
	 * will be included in validation result rendering.
	 */
	DO_NOT_RENDER_VALIDATION_RESULTS;
}
