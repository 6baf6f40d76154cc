/*
 * Keeps a Spinner's selected position in step with an Integer property, using the single-call bind
 * contract. The view and property are stored in fields so that later callbacks can reach them.
 * bind checks the value type, subscribes an observer that moves the selection on the main loop,
 * installs an item-selected listener that writes the chosen position back, and finally pushes the
 * current value once.
 */
package com.soltatro.android.mvvm.bindings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.google.inject.Inject;
import com.soltatro.android.Func;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ScalarPropertyBinding;
import com.soltatro.android.mvvm.ScalarPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;

import java.util.List;

final class SpinnerBinding implements ScalarPropertyBinding {

	/**
	 * These fields stay null until bind sets them, so updateView and updateProperty assume bind
	 * has run.
	 */
	private Spinner view;
	private ScalarProperty<Integer> property;
	
	@Inject
	public SpinnerBinding() {
	}
	
	@Override
	public void bind(View view, ScalarProperty<?> anyProperty) {
		// The exact-class check rejects any property whose declared value type is not Integer
		// before the unchecked cast.
		if (anyProperty.getValueType() != Integer.class) {
			throw new IllegalArgumentException("The property must contain an integer to be bound to a Spinner.");
		}
		
		this.view = (Spinner) view;
		this.property = (ScalarProperty<Integer>)anyProperty;
		
		this.property.addObserver(new ScalarPropertyObserver<Integer>() {
			@Override
			public void onValidationResult(List<ValidationError> result) {
			}

			@Override
			public void onChange(Integer oldValue, Integer newValue, Object modifierTag) {
				updateView(newValue);
			}
		}, ExecutionLocale.MAIN_LOOP);
		
		this.view.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View iView, int position, long id) {
				updateProperty(position);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		updateView(this.property.getValue());
	}

	private void updateView(Integer newValue) {
		// A null value leaves the selection unchanged, and an equal position skips setSelection,
		// so a write-back does not loop.
		if (newValue != null && !newValue.equals(this.view.getSelectedItemPosition())) {
			this.view.setSelection(newValue);
		}
	}

	private void updateProperty(final int position) {
		// Boxing the position lets equals handle a null property value. For example, position 2
		// against a value of 2 does nothing, while against null it writes 2.
		if (!((Integer) position).equals(this.property.getValue())) {
			// The write runs as a background task rather than inside the listener callback.
			Task.start(ExecutionLocale.BACKGROUND_THREAD, Void.class, new Func<Void>() {
				@Override
				public Void run() {
					property.setValue(position);
					return null;
				}
			}).surfaceFault();
		}
	}

	@Override
	public void updateValidationResults(List<ValidationError> errors) {
	}
}
