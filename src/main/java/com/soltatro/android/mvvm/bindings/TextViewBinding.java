/*
 * Binds a TextView's text to a String property and shows that property's validation errors on the
 * view. bind stores the view and property in fields. When the view is an EditText, it adds a text
 * watcher that copies each edit into the property. An observer on the main loop pushes value
 * changes into the view and forwards validation results to updateValidationResults, which joins
 * the messages and sets or clears the view's error. The current value is pushed once at the end.
 */
package com.soltatro.android.mvvm.bindings;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soltatro.android.Func;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ScalarPropertyBinding;
import com.soltatro.android.mvvm.ScalarPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;

import java.util.List;

final class TextViewBinding implements ScalarPropertyBinding {

	private TextView view;
	private ScalarProperty<String> property;
	
	@Override
	public void bind(View view, ScalarProperty<?> anyProperty) {
		// Only properties declared exactly as String pass; others are rejected before the
		// unchecked cast.
		if (anyProperty.getValueType() != String.class) {
			throw new IllegalArgumentException("The argument property must contain a string value.");
		}
		
		this.view = (TextView) view;
		this.property = (ScalarProperty<String>)anyProperty;
		
		// EditText is a TextView that supports text editing.  Treat it differently than a read-only TextView:
		if (this.view instanceof EditText) {
			EditText editText = (EditText) this.view;
			editText.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// This fires after every edit, including setText from updateView; the equality
					// check in updateProperty keeps that from echoing back.
					updateProperty(s.toString());
				}
			});
		}
		
		this.property.addObserver(new ScalarPropertyObserver<String>() {
			@Override
			public void onValidationResult(List<ValidationError> result) {
				updateValidationResults(result);
			}

			@Override
			public void onChange(String oldValue, String newValue, Object modifierTag) {
				updateView(newValue);
			}
		}, ExecutionLocale.MAIN_LOOP);

		updateView(this.property.getValue());
	}

	private void updateView(String newValue) {
		// A null property value is shown as empty text.
		final String newText = newValue != null ? newValue : "";
		CharSequence oldText = this.view.getText();
		// Comparing as strings ignores styling in the view's CharSequence, and skipping an equal
		// setText avoids re-firing the text watcher.
		if (oldText == null || !oldText.toString().equals(newText)) {
			this.view.setText(newText);
		}
	}

	private void updateProperty(String newPropertyValue) {
		// Only a real change is written, so pushing a value into the view does not cause a
		// redundant set on the property.
		if (!newPropertyValue.equals(this.property.getValue())) {
			this.property.setValue(newPropertyValue);
		}
	}

	@Override
	public void updateValidationResults(List<ValidationError> errors) {
		// Two errors, "Required" and "Too short", become "Required; Too short"; an empty list
		// clears the error instead.
		if (errors.size() > 0) {
			final StringBuilder builder = new StringBuilder();
			for (int i = 0; i < errors.size(); i++) {
				if (i > 0) {
					builder.append("; ");
				}
				builder.append(errors.get(i).getMessage());
			}
			// Posting to the main loop keeps view access there, whatever thread calls this public
			// method.
			Task.start(ExecutionLocale.MAIN_LOOP, Void.class, new Func<Void>() {
				@Override
				public Void run() {
					view.setError(builder.toString());
					return null;
				}
			}).surfaceFault();
		}
		else {
			Task.start(ExecutionLocale.MAIN_LOOP, Void.class, new Func<Void>() {
				@Override
				public Void run() {
					view.setError(null);
					return null;
				}
			}).surfaceFault();
		}
	}
}
