package com.soltatro.android.mvvm.bindings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.soltatro.android.Func;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ScalarPropertyBinding;
import com.soltatro.android.mvvm.ScalarPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;

import java.util.List;

/**
 * Two-way binding of a CheckBox to a Boolean property. The view is written on the main loop and
 * the property on the listener's thread.
 */
final class CheckBoxBinding implements ScalarPropertyBinding
{
	private CheckBox view;
	private ScalarProperty<Boolean> property;
	
	public void bind(View view, ScalarProperty<?> property)
	{
		// Only the property's value type is checked here; a view that is not a CheckBox fails at
		// the cast below.
		if (!property.getValueType().equals(Boolean.class))
			throw new IllegalArgumentException("The argument property must contain boolean values.");
		
		this.view = (CheckBox)view;
		this.property = (ScalarProperty<Boolean>)property;
		
		final ScalarPropertyObserver<Boolean> observer = new ScalarPropertyObserver<Boolean>()
		{
			public void onChange(Boolean oldValue, Boolean newValue, Object modifierTag)
			{
				updateView(newValue);
			}
			
			public void onValidationResult(List<ValidationError> errors)
			{
			}
		};
		
		// The observer runs on the main loop because it touches the CheckBox.
		this.property.addObserver(observer, ExecutionLocale.MAIN_LOOP);
		
		this.view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				updateProperty(isChecked);
			}
		});
		
		// Pushes the current value once, so the view is in sync before any change arrives.
		updateView(this.property.getValue());
	}
	
	private void updateView(Boolean newValue)
	{
		// A null property value shows as unchecked.
		final boolean value = (newValue != null) ? newValue : false;
		
		// Skipping an unchanged state keeps a property-driven view update from echoing back. Its
		// listener call then finds the same value in updateProperty and writes nothing.
		if (view.isChecked() != value)
			view.setChecked(value);
	}
	
	private void updateProperty(boolean isChecked)
	{
		// A null property value counts as unchecked, as in updateView
		final Boolean currentValue = property.getValue();
		final boolean current = (currentValue != null) ? currentValue : false;
		
		// Writes only on a real change. This guard breaks the loop between view and property
		// updates. The write is made on the listener's thread, as CompoundButtonCheckedPropertyBinding
		// does, so a second toggle reads the value of the first.
		if (current != isChecked)
			property.setValue(isChecked);
	}
	
	/**
	 * Joins all messages with "; ", e.g. "Required; Too short". An empty list clears the error
	 * instead.
	 */
	public void updateValidationResults(List<ValidationError> errors)
	{
		if (errors.size() > 0)
		{
			final StringBuilder builder = new StringBuilder();
			
			for (int i=0; i<errors.size(); i++)
			{
				if (i > 0)
					builder.append("; ");
				
				builder.append(errors.get(i).getMessage());
			}
			
			Task.start(ExecutionLocale.MAIN_LOOP, Void.class, new Func<Void>()
			{
				public Void run()
				{
					view.setError(builder.toString());
					return null;
				}
			}).surfaceFault();
		}
		else
		{
			Task.start(ExecutionLocale.MAIN_LOOP, Void.class, new Func<Void>()
			{
				public Void run()
				{
					view.setError(null);
					return null;
				}
			}).surfaceFault();
		}
	}
}
