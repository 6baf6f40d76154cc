package com.soltatro.android.mvvm;

/**
 * <p>
 * Takes a single input object and generates a single output object. This is
 * useful when the type of a value must be changed or some translation must be
 * performed.
 * </p>
 */
public interface Converter<TFrom, TTo> {

    /**
     * Converts the input value into the output value. The method must be
     * idempotent with respect to the input value. In other words, calling
     * convert on the same value multiple times should always return
     * equivalent or equal values.
     */
    public TTo convert(TFrom value);

}
