/*
 * Declares a public interface with no methods, constants or default behavior.
 */
package com.soltatro.android.mvvm;

public interface Binding {
}
