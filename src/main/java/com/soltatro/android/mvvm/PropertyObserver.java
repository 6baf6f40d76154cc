/*
 * Callback interface that is handed a list of validation errors.
 */
package com.soltatro.android.mvvm;

import java.util.List;

public interface PropertyObserver
{
	void onValidationResult(List<ValidationError> inErrors);
}
