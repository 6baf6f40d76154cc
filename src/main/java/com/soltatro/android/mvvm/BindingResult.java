/*
 * Extends BindableResult with an accessor returning the binding, typed by TBinding.
 */
package com.soltatro.android.mvvm;

public interface BindingResult<TBinding extends Binding, TBindable extends Bindable> extends 
                                                                                BindableResult<TBindable> {
	TBinding getBinding();
}
