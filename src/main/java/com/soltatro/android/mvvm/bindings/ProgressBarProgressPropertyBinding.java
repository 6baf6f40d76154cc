/*
 * Binds either the primary or the secondary progress of a ProgressBar to an Integer property,
 * choosing which by the ViewProperty passed to bind. bind registers a main-loop observer first.
 * For TWO_WAY it then installs a SeekBar listener that writes user drags back and folds that
 * listener's removal into the returned Undoable. Last, it pushes the current value into the bar.
 * Any ViewProperty other than PROGRESS or SECONDARY_PROGRESS leaves the bar untouched.
 */
package com.soltatro.android.mvvm.bindings;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;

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

final class ProgressBarProgressPropertyBinding implements ScalarPropertyBindingEx {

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

		Undoable undoable = integerProperty.addObserver(observer, ExecutionLocale.MAIN_LOOP);
		
		// For TWO_WAY on any ProgressBar that is not a SeekBar, this undoes the observer added
		// above and throws IllegalArgumentException.
		if(direction == BindingDirection.TWO_WAY)
		{
			if(!(view instanceof SeekBar))
			{
				undoable.undo();
				throw new IllegalArgumentException("Two-way binding supported only for SeekBar.");
			}
			
			// The listener set below replaces any earlier OnSeekBarChangeListener on this SeekBar,
			// and undo sets it to null rather than restoring the earlier one.
			final SeekBar seekBar = (SeekBar) progressBar;
			
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {	
				@Override public void onStopTrackingTouch(SeekBar seekBar) { }	
				@Override public void onStartTrackingTouch(SeekBar seekBar) { }
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Only user-originated changes are written back; setProgress calls from
					// updateView report fromUser false, so they do not feed into the property.
					// Example: a drag to 42 sets the property to 42, and a later push of 42 finds
					// getProgress already 42 and skips the set.
					if(fromUser) {
						integerProperty.setValue(progress);
					}
				}
			});
			
			// Undoing the combined result removes both the property observer and the seek bar
			// listener.
			undoable = Undoables.aggregate(undoable, new Undoable() {				
				@Override
				public void undo() {
					seekBar.setOnSeekBarChangeListener(null);
				}
			});
		}
		
		updateView(progressBar, viewProperty, integerProperty.getValue());
		
		return undoable;
	}
	
	@Override
	public void updateValidationResults(List<ValidationError> validationErrors) {
		// Do nothing.
	}
	
	private void updateView(ProgressBar progressBar, ViewProperty viewProperty, Integer value) {
		// A null property value maps to 0 for whichever progress value is bound.
		int intValue = value == null ? 0 : (int)value;
		
		if(viewProperty == ProgressBarProperty.PROGRESS)
		{
			if(progressBar.getProgress() != intValue) {
				progressBar.setProgress(intValue);
			}
		}
		else if(viewProperty == ProgressBarProperty.SECONDARY_PROGRESS)
		{
			if(progressBar.getSecondaryProgress() != intValue) {
				progressBar.setSecondaryProgress(intValue);
			}
		}
	}

}
