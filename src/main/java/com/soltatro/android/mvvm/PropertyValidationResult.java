/*
 * Read-only view of one validation outcome: a property, a validity flag and its errors.
 */
package com.soltatro.android.mvvm;

import java.util.List;

public interface PropertyValidationResult
{
	Property getProperty();

	boolean getIsValid();

	List<ValidationError> getValidationErrors();
}
