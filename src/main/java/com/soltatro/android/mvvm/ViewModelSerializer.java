package com.soltatro.android.mvvm;

import android.os.Bundle;

import java.io.Serializable;

/** Handles the serialization / deserialization of ViewModels and Properties. */
public interface ViewModelSerializer {
    /**
     * Saves properties' state to a bundle.
     * @param outState The bundle to save state to.
     * @param keyPrefix The prefix to use for keys saved to bundle in order to allow multiple saves to occur.
     * @param properties The properties to save.
     */
    void saveState(final Bundle outState, final String keyPrefix, final Property... properties);
    /**
     * Restores properties' state from a bundle.
     * @param savedState The bundle to restore from.
     * @param keyPrefix The prefix to use to find keys saved to the bundle.
     * @param properties The properties to restore.
     */
    void restoreState(final Bundle savedState, final String keyPrefix, final Property... properties);
    /**
     * Saves a view models's state to a bundle.
     * @param outState The bundle to save state to.
     * @param keyPrefix The prefix to use for keys saved to bundle in order to allow multiple saves to occur.
     * @param viewModel The view model to save.
     */
    void saveState(final Bundle outState, final String keyPrefix, final ViewModel viewModel);
    /**
     * Restores a view model's state from a bundle.
     * @param savedState The bundle to restore from.
     * @param keyPrefix The prefix to use to find keys saved to the bundle.
     * @param viewModel The viewModel to restore.
     */
    void restoreState(final Bundle savedState, final String keyPrefix, final ViewModel viewModel);
    /** Serializes an object to the specified bundle. */
    void serialize(final Bundle bundle, final String key, final Serializable value);
    /** Deserializes an object from the specified bundle. */
    <T extends Serializable> T deserialize(final Bundle bundle, final String key, final Class<T> objectType);
}
