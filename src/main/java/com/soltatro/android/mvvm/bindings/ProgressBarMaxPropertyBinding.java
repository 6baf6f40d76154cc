/*
 * Keeps a ProgressBar's maximum in step with an Integer property, one way only. bind pushes the
 * property's current value into the bar first and then registers a main-loop observer that repeats
 * the push on each change. The direction argument and validation results are ignored, and the
 * returned Undoable is the one addObserver gives back.
 */
package com.soltatro.android.mvvm.bindings;

import android.view.View;
import android.widget.ProgressBar;

import com.soltatro.android.Undoable;
import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ScalarPropertyBindingEx;
import com.soltatro.android.mvvm.ScalarPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.mvvm.ViewProperty;
import com.soltatro.android.threading.ExecutionLocale;

import java.util.List;

final class ProgressBarMaxPropertyBinding implements ScalarPropertyBindingEx {

	@Override
	public Undoable bind(
			final View view, 
			final ViewProperty viewProperty, 
			final ScalarProperty<?> viewModelProperty, 
			BindingDirection direction) {	
		final ProgressBar progressBar = (ProgressBar) view;
		@SuppressWarnings("unchecked")
		final ScalarProperty<Integer> integerProperty = (ScalarProperty<Integer>) viewModelProperty;

		ScalarPropertyObserver<Integer> observer = new ScalarPropertyObserver<Integer>() {			
			@Override
			public void onValidationResult(List<ValidationError> validationErrors) {
			}
			
			@Override
			public void onChange(Integer oldValue, Integer value, Object modifierTag) {
				updateView(progressBar, viewProperty, value);
			}
		};

		updateView(progressBar, viewProperty, integerProperty.getValue());
		return integerProperty.addObserver(observer, ExecutionLocale.MAIN_LOOP);
	}
	
	@Override
	public void updateValidationResults(List<ValidationError> validationErrors) {
		// Do nothing.
	}
	
	private void updateView(ProgressBar progressBar, ViewProperty viewProperty, Integer value) {
		// A null property value sets the maximum to 0. The check below skips redundant calls: with
		// max 100, value 10 calls setMax(10), while value 100 does nothing.
		int intValue = value == null ? 0 : (int)value;
		
		if(progressBar.getMax() != intValue) {
			progressBar.setMax(intValue);
		}
	}

}
