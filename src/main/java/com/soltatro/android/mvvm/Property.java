package com.soltatro.android.mvvm;

import android.content.res.Resources;

import com.soltatro.android.threading.Task;

/**
 * Represents a property on a view model that is a container for some value.
 */
public interface Property extends Bindable, StateSavable
{
	/**
	 * Creates a task that can be used to run validation on this property.
	 * @param resources The Android resources for the context of this view model.
	 * @param stopAtFirstError If true, validation will stop at the first error for any one 
	 * property but all errors for any other properties will be reported, if false all errors will
	 * be reported for this property.
	 * @param validators The validators to run.
	 * @return A task that can be used to run validation on this property.
	 */
	public Task<ValidationErrorList> validate(
		Resources resources, boolean stopAtFirstError, PropertyValidator... validators);
}
