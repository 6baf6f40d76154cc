package com.soltatro.android.mvvm;

/**
 * Represents an interface that will be called when the value of a view model attribute changes.
 * 
 * @param <T>
 *            The data type of the observed value.
 */
public interface ScalarPropertyObserver<T> extends PropertyObserver
{
    /**
     * Called after a change, with the modifierTag given to setValue.
     */
    void onChange(T oldValue, T newValue, Object modifierTag);
}
