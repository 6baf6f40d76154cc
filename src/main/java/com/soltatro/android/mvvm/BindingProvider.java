/*
 * Looks up a binding for a view class by kind: scalar property, optionally for one view property,
 * list property or command.
 */
package com.soltatro.android.mvvm;

interface BindingProvider {
	
	ScalarPropertyBinding getScalarPropertyBinding(Class<?> viewType);

	ScalarPropertyBindingEx getScalarPropertyBinding(Class<?> viewType, ViewProperty viewProperty);
	
	ListPropertyBinding getListPropertyBinding(Class<?> viewType);
	
	CommandBinding getCommandBinding(Class<?> viewType);
}
