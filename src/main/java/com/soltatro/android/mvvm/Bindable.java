/*
 * Declares something that can report a name through getName.
 */
package com.soltatro.android.mvvm;

public interface Bindable {

    String getName();
}
