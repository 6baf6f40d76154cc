package com.soltatro.android.mvvm;

import java.util.List;

/**
 * Represents a binding between an instance of the Property class and a view.
 */
public interface PropertyBinding extends Binding
{
	/**
	 * Called to update the validation results in a UI framework specific way.
	 * @param errorList The list of validation errors to show in the UI.
	 * If there are no errors in the list the UI should be updated so that no validation message
	 * is present (e.g.,: Clear the error message).  However, if this value is null, it means
	 * that no new values exist, and therefore the current validation results should be left as
	 * displayed on the UI control (e.g.,: Do not clear the error message even though there are
	 * no errors).
	 */
	void updateValidationResults(List<ValidationError> errorList);
}
