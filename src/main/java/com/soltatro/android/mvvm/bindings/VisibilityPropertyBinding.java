/*
 * Binds a view's visibility to either an Integer property holding raw visibility values or a
 * Boolean property mapped to visible or invisible. An observer on the main loop applies each
 * change, and the current value is applied at bind time. The binding direction is ignored, since
 * the view never writes back.
 */
package com.soltatro.android.mvvm.bindings;

import android.view.View;

import com.soltatro.android.Undoable;
import com.soltatro.android.Undoables;
import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ScalarPropertyBindingEx;
import com.soltatro.android.mvvm.ScalarPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.mvvm.ViewProperty;
import com.soltatro.android.threading.ExecutionLocale;

import java.util.List;

final class VisibilityPropertyBinding implements ScalarPropertyBindingEx {

	/**
	 * Left empty, so validation results have no effect on visibility.
	 */
	@Override
	public void updateValidationResults(List<ValidationError> errors) {
	}

	@Override
	public Undoable bind(final View view, ViewProperty viewProperty, ScalarProperty<?> viewModelProperty, BindingDirection direction) {
		Undoable result = Undoables.empty;

		// Property types other than Integer and Boolean are not bound, and Undoables.empty is
		// returned.
		if (viewModelProperty.getValueType().equals(Integer.class)) {
			final ScalarProperty<Integer> property = (ScalarProperty<Integer>) viewModelProperty;
			result = Undoables.aggregate(result, property.addObserver(new ScalarPropertyObserver<Integer>() {
				@Override
				public void onChange(Integer oldValue, Integer newValue, Object modifierTag) {
					updateVisibility(view, newValue);
				}

				@Override
				public void onValidationResult(List<ValidationError> errors) {
				}
			}, ExecutionLocale.MAIN_LOOP));
			updateVisibility(view, property.getValue());

		} else if (viewModelProperty.getValueType().equals(Boolean.class)) {
			final ScalarProperty<Boolean> property = (ScalarProperty<Boolean>) viewModelProperty;
			result = Undoables.aggregate(result, property.addObserver(new ScalarPropertyObserver<Boolean>() {
				@Override
				public void onChange(Boolean oldValue, Boolean newValue, Object modifierTag) {
					// False maps to View.INVISIBLE, not View.GONE, so a hidden view still takes up
					// layout space.
					final int visibility = newValue ? View.VISIBLE : View.INVISIBLE;
					updateVisibility(view, visibility);
				}

				@Override
				public void onValidationResult(List<ValidationError> errors) {
				}
			}, ExecutionLocale.MAIN_LOOP));
			// Applies the starting value so the view is correct before any change arrives.
			updateVisibility(view, property.getValue() ? View.VISIBLE : View.INVISIBLE);
		}

		return result;
	}

	private void updateVisibility(View view, Integer visibility) {
		// Calls setVisibility only when the value differs, so repeated identical values do no
		// work.
		if (view.getVisibility() != visibility) {
			view.setVisibility(visibility);
		}
	}

}
