package com.soltatro.android.mvvm;

import android.os.Bundle;

/**
 * Defines an object whose state can be saved and restored from an
 * {@link android.os.Bundle}.
 */
public interface StateSavable
{
    /**
     * Saves the state of this property into a {@link android.os.Bundle}.
     * @param bundle The bundle to store the state in.
     * @param key The key that should be used to store the state in the bundle.
     */
    void saveState(Bundle bundle, String key);
    
    /**
     * Restores the state of this property from a {@link android.os.Bundle}.
     * @param bundle The bundle to pull the state from.
     * @param key The key that should be used to pull the state from the bundle.
     */
    void restoreState(Bundle bundle, String key);
}
