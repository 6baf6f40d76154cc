package com.soltatro.android.mvvm;

import java.io.Serializable;

/**
 * Defines a simple object that can be stored in a
 * {@link com.soltatro.android.mvvm.ViewModel}'s {@link android.os.Bundle}.
 */
public interface ThinViewModel extends Serializable {
}
