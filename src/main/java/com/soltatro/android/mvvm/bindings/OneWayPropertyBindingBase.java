/*
 * Base for bindings that only carry values from the view model to the view. bind casts the view
 * and property, registers an observer on the main loop, then pushes the current value once. Every
 * push goes through doUpdateView, which asks the subclass for the view's current value and calls
 * the subclass's updateView only when it differs. The direction argument is never read, so a
 * TWO_WAY request behaves like ONE_WAY.
 */
package com.soltatro.android.mvvm.bindings;

import android.view.View;

import com.soltatro.android.Undoable;
import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ScalarPropertyBindingEx;
import com.soltatro.android.mvvm.ScalarPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.mvvm.ViewProperty;
import com.soltatro.android.threading.ExecutionLocale;

import java.util.List;

abstract class OneWayPropertyBindingBase<TView extends View, TValue extends Comparable<TValue>> 
	implements ScalarPropertyBindingEx {
	
	@Override
	@SuppressWarnings("unchecked")
	public final Undoable bind(
			View view, 
			final ViewProperty viewProperty, 
			ScalarProperty<?> viewModelProperty, 
			BindingDirection direction) {	
		final TView typedView = (TView)view;
		ScalarProperty<TValue> typedProperty = (ScalarProperty<TValue>)viewModelProperty;
		
		ScalarPropertyObserver<TValue> observer = new ScalarPropertyObserver<TValue>() {
			@Override
			public void onValidationResult(List<ValidationError> validationErrors) {
				updateValidationResults(validationErrors);
			}
			
			@Override
			public void onChange(TValue oldValue, TValue newValue, Object modifierTag) {
				doUpdateView(typedView, viewProperty, newValue);
			}
		};
		
		Undoable undoable = typedProperty.addObserver(observer, ExecutionLocale.MAIN_LOOP);
		doUpdateView(typedView, viewProperty, typedProperty.getValue());		
		
		return undoable;
	}
	
	@Override
	public final void updateValidationResults(List<ValidationError> validationErrors) {
		// Do nothing.
	}
	
	abstract TValue getViewValue(TView view);
	
	abstract void updateView(TView view, ViewProperty viewProperty, TValue value);
	
	private void doUpdateView(TView view, ViewProperty viewProperty, TValue value) {
		TValue viewValue = getViewValue(view);
		
		boolean bothNull = viewValue == null && value == null;
		// Example: view false and value false skips the update; a non-null view value with a null
		// value calls updateView with null, because equals(null) is false.
		if(!bothNull && (viewValue == null || !viewValue.equals(value))) {
			updateView(view, viewProperty, value);
		}
	}
}
