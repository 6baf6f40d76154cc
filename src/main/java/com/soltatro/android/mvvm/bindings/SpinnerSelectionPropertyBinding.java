/*
 * Keeps a Spinner's selected position in step with an Integer view-model property under the
 * ScalarPropertyBindingEx contract. bind subscribes an observer on the main loop that moves the
 * selection when the property changes. For two-way bindings it also installs an item-selected
 * listener that writes each selected position back, and aggregates an Undoable that clears that
 * listener with the observer subscription. The current property value is then pushed into the
 * spinner, and the combined Undoable is returned so the caller can tear the binding down.
 */
package com.soltatro.android.mvvm.bindings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.google.inject.Inject;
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

final class SpinnerSelectionPropertyBinding implements ScalarPropertyBindingEx {

	@Inject
	public SpinnerSelectionPropertyBinding() {
	}
	
	@Override
	public Undoable bind(final View anyView, ViewProperty viewProperty, ScalarProperty<?> viewModelProperty, BindingDirection bindingDirection) {
		final Spinner spinner = (Spinner) anyView;
		final ScalarProperty<Integer> integerProperty = (ScalarProperty<Integer>)viewModelProperty;
		// The generic cast is unchecked, so this exact-class test is what rejects properties
		// declared with another value type.
		if (integerProperty.getValueType() != Integer.class) {
			throw new IllegalArgumentException("The property must contain an integer to be bound to a Spinner.");
		}
		
		ScalarPropertyObserver<Integer> observerForView = new ScalarPropertyObserver<Integer>() {
			@Override
			public void onValidationResult(List<ValidationError> result) {
			}

			@Override
			public void onChange(Integer oldValue, Integer newValue, Object modifierTag) {
				updateView(spinner, newValue);
			}
		};
		Undoable subscription = integerProperty.addObserver(observerForView, ExecutionLocale.MAIN_LOOP);
		
		if (bindingDirection == BindingDirection.TWO_WAY) {
			// Get notified when the view's property has changed, and update the view model's property accordingly:
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
				
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Every selection is written, including those caused by setSelection. The
					// resulting change notification ends in updateView, which sees an equal
					// position and does nothing, so the loop stops there.
					integerProperty.setValue(position);
				}
			});
			Undoable unsubscribeFromView = new Undoable() {
				@Override
				public void undo() {
					spinner.setOnItemSelectedListener(null);
				}
			};
			
			subscription = Undoables.aggregate(subscription, unsubscribeFromView);
		}
		
		// With a property value of 1 and a spinner at 0, this initial push selects item 1.
		updateView(spinner, integerProperty.getValue());
		
		return subscription;
	}
	
	@Override
	public void updateValidationResults(List<ValidationError> errors) {
	}
	
	private void updateView(Spinner spinner, Integer newValue) {
		// A null value leaves the current selection, and setSelection runs only when the position
		// actually differs.
		if (newValue != null && !newValue.equals(spinner.getSelectedItemPosition())) {
			spinner.setSelection(newValue);
		}
	}
}
