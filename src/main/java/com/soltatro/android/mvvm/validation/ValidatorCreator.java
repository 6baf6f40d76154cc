package com.soltatro.android.mvvm.validation;

/**
 * Defines a method for creating a new Validator.
 *
 * @param <TKey> The type of key a validator is created from.
 * @param <TValidator> The type of validator created.
 */
interface ValidatorCreator<TKey, TValidator> {

    /**
     * Builds the instance to be stored for a key that is not yet cached.
     */
    TValidator create(TKey key);
}
