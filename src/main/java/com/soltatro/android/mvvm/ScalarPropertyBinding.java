package com.soltatro.android.mvvm;

import android.view.View;

/**
 * Binds a property to a view representation.
 */
public interface ScalarPropertyBinding extends PropertyBinding
{
    /**
     * Binds a property to a view representation.
     * 
     * @param view
     *            The UI that requires binding to a property value.
     * @param viewModelProperty
     *            The property type that is supported by this binding class.
     */
    void bind(View view, ScalarProperty<?> viewModelProperty);
}
