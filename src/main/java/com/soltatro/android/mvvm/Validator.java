package com.soltatro.android.mvvm;

import com.soltatro.android.threading.Task;

/**
 * Defines a component that allows dynamic selection of validation rules along with
 * arbitrary validation rules for properties.
 */
public interface Validator
{
    /**
     * Injects a list of additional validation rules.
     * @param rules The rules to inject.
     * @return A Task representing the asynchronous operation of adding the rules to this validator.
     */
    Task<ValidationResults> injectRules(final InjectedPropertyValidationRule... rules);

    /**
     * Validates specific properties and returns validation errors.
     * @param properties The properties to validate.
     * @return A Task representing the asynchronous operation of validating the properties.
     */
    Task<ValidationResults> validate(Property... properties);
}
