package com.soltatro.android.mvvm;

import android.view.View;

import com.soltatro.android.Undoable;

/**
 * Binds a property to a view representation.
 */
public interface ScalarPropertyBindingEx extends PropertyBinding
{
    /**
     * Binds a property to a view representation. Use the returned Undoable object to Unregister (undo) this binding.
     * 
     * @param viewModelProperty
     *            The property type that is supported by this binding class.
     * @param view
     *            The UI that requires binding to a property value.
     */
    Undoable bind(View view, ViewProperty viewProperty, ScalarProperty<?> viewModelProperty, BindingDirection direction);
}
