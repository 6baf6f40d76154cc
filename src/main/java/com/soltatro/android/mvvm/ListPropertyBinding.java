package com.soltatro.android.mvvm;

import android.widget.AdapterView;

import com.soltatro.android.Undoable;

/**
 * A {@link PropertyBinding} which binds a {@link AdapterView} with an {@link ListProperty}.
 *
 */
public interface ListPropertyBinding extends PropertyBinding {
    /**
     * @param adapterView The {@link AdapterView} to be bound.
     * @param listProperty The {@link ListProperty} to be bound.
     * @param itemLayoutId The layout used for items.
     * @param dropDownLayoutId The layout used for drop-down items.
     * @return A binding.
     */
    public Undoable bind(AdapterView<?> adapterView, ListProperty<?> listProperty,
    		int itemLayoutId, int dropDownLayoutId);
}
