package com.soltatro.android.mvvm;

import java.util.List;

/**
 * Defines a set of PropertyValidationResults generated as part of
 * a {@link Validator}.
 */
public interface ValidationResults
{
    /**
     * Gets the list of validation results.
     * @return The list of results.
     */
    List<PropertyValidationResult> getResults();

    /**
     * Determines whether this set of validation rules is considered valid.
     * @return True if the set of results corresponds to a valid state; otherwise, false.
     */
    boolean isValid();
}
