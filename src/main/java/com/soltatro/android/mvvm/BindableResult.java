/*
 * Lets a result hand back a Bindable, typed by its generic parameter.
 */
package com.soltatro.android.mvvm;

public interface BindableResult<TBindable extends Bindable>
{
	TBindable getBindable();
}
