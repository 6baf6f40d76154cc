/*
 * Keeps a RatingBar's rating in step with a Float view-model property. bind subscribes an observer
 * on the main loop that pushes each new property value into the bar. For two-way bindings it also
 * installs a rating-change listener that writes user changes back, and folds the removal of that
 * listener into the returned Undoable. Once the wiring is in place, bind pushes the current
 * property value into the bar, so the view starts in sync without waiting for a change.
 */
package com.soltatro.android.mvvm.bindings;

import android.view.View;
import android.widget.RatingBar;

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

final class RatingBarRatingPropertyBinding implements ScalarPropertyBindingEx {

	@Override
	public Undoable bind(final View iView, ViewProperty viewProperty, ScalarProperty<?> viewModelProperty, BindingDirection bindingDirection) {
		final RatingBar ratingBar = (RatingBar) iView;
		final ScalarProperty<Float> floatProperty = (ScalarProperty<Float>) viewModelProperty;
		
		ScalarPropertyObserver<Float> observer = new ScalarPropertyObserver<Float>() {
			@Override
			public void onValidationResult(List<ValidationError> result) {
			}
			
			@Override
			public void onChange(Float oldValue, Float newValue, Object modifierTag) {
				updateView(ratingBar, newValue);
			}
		};
		Undoable subscription = floatProperty.addObserver(observer, ExecutionLocale.MAIN_LOOP);
		
		if (bindingDirection == BindingDirection.TWO_WAY) {
			// Get notified when the view's property has changed, and update the view model's property accordingly:
			ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
					// setRating calls from updateView also fire this listener, with fromUser
					// false; skipping those stops view-model values from being echoed back into
					// the property.
					if (fromUser) {
						floatProperty.setValue(rating);
					}
				}
			});
			Undoable unsubscribeFromView = new Undoable() {
				@Override
				public void undo() {
					ratingBar.setOnRatingBarChangeListener(null);
				}
			};
			subscription = Undoables.aggregate(subscription, unsubscribeFromView);
		}
		
		// The bar is synced only after the listener is installed; a one-way binding gets the same
		// initial push.
		updateView(ratingBar, floatProperty.getValue());
		
		return subscription;
	}
	
	@Override
	public void updateValidationResults(List<ValidationError> errors) {
	}
	
	private void updateView(RatingBar ratingBar, Float newValue) {
		// A null property value shows as an empty bar with rating 0.
		float newRating = (newValue != null) ? newValue : 0;
		// Calling setRating only when the value differs avoids redundant view updates and listener
		// callbacks.
		if (ratingBar.getRating() != newRating) {
			ratingBar.setRating(newRating);
		}
	}
}
