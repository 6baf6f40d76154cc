/*
 * Checks a value, given Android resources, and returns a Task typed on ValidationError.
 */
package com.soltatro.android.mvvm;

import android.content.res.Resources;

import com.soltatro.android.threading.Task;

public interface PropertyValidator
{
	Task<ValidationError> validate(Object inValue, Resources inResources);
}
