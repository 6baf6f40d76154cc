/*
 * Binds which radio button in a RadioGroup is checked to an Integer property holding that button's
 * id. bind registers a main-loop observer that re-checks the group on each change. For TWO_WAY it
 * adds an OnCheckedChangeListener whose removal is folded into the returned Undoable. Last, it
 * pushes the current value. Validation results are ignored.
 */
package com.soltatro.android.mvvm.bindings;

import android.view.View;
import android.widget.RadioGroup;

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

final class RadioGroupCheckedRadioButtonIdPropertyBinding implements ScalarPropertyBindingEx {

	@Override
	public Undoable bind(
			View view, 
			final ViewProperty viewProperty, 
			ScalarProperty<?> viewModelProperty, 
			BindingDirection direction) {	
		final RadioGroup radioGroup = (RadioGroup)view;
		@SuppressWarnings("unchecked")
		final ScalarProperty<Integer> integerProperty = (ScalarProperty<Integer>)viewModelProperty;
		
		ScalarPropertyObserver<Integer> observer = new ScalarPropertyObserver<Integer>() {
			@Override
			public void onValidationResult(List<ValidationError> validationErrors) {
			}
			
			@Override
			public void onChange(Integer oldValue, Integer value, Object modifierTag) {
				updateView(radioGroup, value);
			}			
		};
		
		Undoable undoable = integerProperty.addObserver(observer, ExecutionLocale.MAIN_LOOP);
		if(direction == BindingDirection.TWO_WAY) {
			radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Every checked change is written back, with no user-origin filter, so check()
					// calls made by updateView also reach this listener; clearing the group passes
					// -1.
					integerProperty.setValue(checkedId);
				}
			});
			
			undoable = Undoables.aggregate(undoable, new Undoable() {				
				@Override
				public void undo() {
					radioGroup.setOnCheckedChangeListener(null);
				}
			});
		}
		
		updateView(radioGroup, integerProperty.getValue());
		
		return undoable;
	}
	
	@Override
	public void updateValidationResults(List<ValidationError> validationErrors) {
		// Do nothing.
	}
	
	private void updateView(RadioGroup radioGroup, Integer value) {
		// A null property value becomes -1, RadioGroup's no-selection id, before it is compared
		// with the checked id.
		int intValue = value == null ? -1 : (int)value;
		
		// Example: with nothing checked, a null value gives -1, the ids match and check is
		// skipped; value 7 with button 3 checked calls check(7).
		if(radioGroup.getCheckedRadioButtonId() != intValue) {
			radioGroup.check(intValue);
		}
	}
}
