/*
 * Binds a String view-model property to a TextView's text and error. An observer on the main loop
 * copies each new value into the view and shows validation errors. When the direction is two-way
 * and the view is an EditText, a TextWatcher writes edits back to the property. The returned
 * Undoable detaches the observer and any watcher.
 */
package com.soltatro.android.mvvm.bindings;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soltatro.android.Func;
import com.soltatro.android.Undoable;
import com.soltatro.android.Undoables;
import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ScalarPropertyBindingEx;
import com.soltatro.android.mvvm.ScalarPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.mvvm.ViewProperty;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;

import java.util.List;

final class TextViewTextPropertyBinding implements ScalarPropertyBindingEx {

	@Override
	public Undoable bind(final View view, ViewProperty viewProperty, ScalarProperty<?> viewModelProperty, final BindingDirection direction) {
		// Stored in a field because updateValidationResults needs it too, so one binding instance
		// serves a single view.
		textView = (TextView) view;

		final ScalarProperty<String> stringProperty = (ScalarProperty<String>) viewModelProperty;
		final Undoable propertyBinding = stringProperty.addObserver(new ScalarPropertyObserver<String>() {
			@Override
			public void onChange(String oldValue, String newValue, Object modifierTag) {
				updateView(textView, newValue);
			}

			@Override
			public void onValidationResult(List<ValidationError> errors) {
				updateValidationResults(errors);
			}
		}, ExecutionLocale.MAIN_LOOP);

		// Init binding.
		Undoable result = propertyBinding;
		// Only an EditText gets a watcher; a plain TextView bound TWO_WAY behaves as one-way.
		if (direction == BindingDirection.TWO_WAY && textView instanceof EditText) {
			final EditText editText = (EditText) textView;
			final TextWatcher watcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) { }

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

				@Override
				public void afterTextChanged(Editable s) {
					// Writing back fires the observer, which calls updateView; its equality check
					// stops the text being set again and looping through this watcher.
					stringProperty.setValue(s.toString());
				}
			};
			editText.addTextChangedListener(watcher);

			// Undoing must remove the watcher as well as the observer, or later edits would keep
			// writing to the property.
			result = Undoables.aggregate(propertyBinding, new Undoable() {
				@Override
				public void undo() {
					editText.removeTextChangedListener(watcher);
				}
			});
		}

		// Pushes the current value at once so the view does not wait for the first change.
		updateView(textView, stringProperty.getValue());
		return result;
	}

	/**
	 * Updates the state of the view from the state of the ViewModel.
	 */
	private void updateView(TextView textView, String newValue) {
		// A null value is shown as empty text, for example null becomes "".
		if (newValue == null) {
			newValue = "";
		}
		CharSequence text = textView.getText();
		// Skips setText when the text already matches, which avoids moving the cursor and
		// re-triggering the watcher.
		if (text == null || !text.toString().equals(newValue)) {
			textView.setText(newValue);
		}
	}

	/**
	 * Updates the UI from the validation results.
	 */
	@Override
	public void updateValidationResults(List<ValidationError> errors) {
		// Messages are joined with "; ", so errors "Required" and "Too short" become "Required;
		// Too short"; an empty list clears the error instead.
		if (errors.size() > 0) {
			final StringBuilder builder = new StringBuilder();
			for (int i = 0; i < errors.size(); i++) {
				if (i > 0) {
					builder.append("; ");
				}
				builder.append(errors.get(i).getMessage());
			}

			// setError runs on the main loop because this may be called from another thread;
			// surfaceFault is applied so a failure there is not lost.
			Task.start(ExecutionLocale.MAIN_LOOP, Void.class, new Func<Void>() {
				@Override
				public Void run() {
					textView.setError(builder.toString());
					return null;
				}
			}).surfaceFault();

		} else {
			Task.start(ExecutionLocale.MAIN_LOOP, Void.class, new Func<Void>() {
				@Override
				public Void run() {
					textView.setError(null);
					return null;
				}
			}).surfaceFault();
		}
	}

	private TextView textView;

}
