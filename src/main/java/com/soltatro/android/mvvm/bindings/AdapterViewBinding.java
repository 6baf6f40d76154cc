/*
 * Shows a ListProperty's list in an AdapterView through an ArrayAdapter built over that same list
 * object. It then observes the property on the main loop and calls notifyDataSetChanged on any
 * change, so the view redraws. The Undoable that bind returns comes from adding the observer.
 * Validation results are ignored both here and in the observer.
 */
package com.soltatro.android.mvvm.bindings;

import android.app.Application;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.google.inject.Inject;
import com.soltatro.android.Undoable;
import com.soltatro.android.mvvm.ListOperation;
import com.soltatro.android.mvvm.ListProperty;
import com.soltatro.android.mvvm.ListPropertyBinding;
import com.soltatro.android.mvvm.ListPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.threading.ExecutionLocale;

import java.util.List;

final class AdapterViewBinding implements ListPropertyBinding {
	private final Application application;
	
	@Inject public AdapterViewBinding(Application application){
		this.application = application;
	}
	
	public void updateValidationResults(List<ValidationError> errors) {
		// No-op
	}

	public Undoable bind(AdapterView<?> view, ListProperty<?> listProperty, int layoutId, int resourceId) {
		final ArrayAdapter<?> adapter;
		// In ArrayAdapter, a resource id of 0 means the row layout itself must be a TextView.
		// Otherwise the id names the TextView inside that layout.
		if(resourceId == 0){
			// The list is handed over without copying, so the adapter reads whatever the
			// property's list holds at the time.
			adapter = new ArrayAdapter(application, layoutId, listProperty.getList());
		} else {
			adapter = new ArrayAdapter(application, layoutId, resourceId, listProperty.getList());			
		}
		((AdapterView) view).setAdapter(adapter);
		ListPropertyObserver observer = new ListPropertyObserver() {
			@Override
			public void onValidationResult(List<ValidationError> errors) {
				//no op
			}
			
			@Override
			public void onChanged(List list, ListOperation operation, int startIndex, int count) {
				// The operation, start index and count are ignored, and the whole data set is
				// redrawn for any change.
				adapter.notifyDataSetChanged();
			}
		};
		// Undoing the result removes the observer, but the adapter set above stays on the view.
		return listProperty.addObserver(observer, ExecutionLocale.MAIN_LOOP);
	}
}
