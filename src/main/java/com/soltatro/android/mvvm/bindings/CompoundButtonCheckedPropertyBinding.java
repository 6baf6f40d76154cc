/*
 * Binds a CompoundButton's checked state to a Boolean view-model property, one way or two way.
 * bind registers an observer that pushes property changes to the button on the main loop. In
 * two-way mode it also installs a checked-change listener that writes the button's state back. It
 * then syncs the button to the current value and returns an Undoable for tearing the binding down;
 * in two-way mode that undo also clears the listener.
 */
package com.soltatro.android.mvvm.bindings;

import android.view.View;
import android.widget.CompoundButton;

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

final class CompoundButtonCheckedPropertyBinding implements ScalarPropertyBindingEx
{
	public Undoable bind(View view, ViewProperty viewProperty, ScalarProperty<?> viewModelProperty, BindingDirection bindingDirection)
	{
		final CompoundButton compoundButton = (CompoundButton)view;
		final ScalarProperty<Boolean> booleanProperty = (ScalarProperty<Boolean>)viewModelProperty;
		
		final ScalarPropertyObserver<Boolean> observer = new ScalarPropertyObserver<Boolean>()
		{
			public void onChange(Boolean oldValue, Boolean newValue, Object modifierTag)
			{
				updateView(compoundButton, newValue);
			}
			
			public void onValidationResult(List<ValidationError> errors)
			{
			}
		};
		
		Undoable undoable = booleanProperty.addObserver(observer, ExecutionLocale.MAIN_LOOP);
		
		if (bindingDirection == BindingDirection.TWO_WAY)
		{
			compoundButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					// Writes without a check. The echo stops in updateView: its isChecked guard
					// skips setChecked when the button already shows the new value, so the
					// listener doesn't fire again.
					booleanProperty.setValue(isChecked);
				}
			});
			
			undoable = Undoables.aggregate(undoable, new Undoable()
			{
				public void undo()
				{
					compoundButton.setOnCheckedChangeListener(null);
				}
			});
		}
		
		updateView(compoundButton, booleanProperty.getValue());
		
		return undoable;
	}
	
	private void updateView(CompoundButton compoundButton, Boolean newValue)
	{
		// A null property value shows as unchecked.
		final boolean value = (newValue != null) ? newValue : false;
		
		if (compoundButton.isChecked() != value)
			compoundButton.setChecked(value);
	}
	
	public void updateValidationResults(List<ValidationError> errors)
	{
	}
}
