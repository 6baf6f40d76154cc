/*
 * Binds a command to AdapterView item click, item long-click and item selection events, each of
 * which passes the item's position as the command parameter. Base view bindings come from the
 * parent class unless ON_CLICK is requested. Each installed listener adds an Undoable that clears
 * it, and these are aggregated into the single value returned. Subclasses call this first and
 * extend the result.
 */
package com.soltatro.android.mvvm.bindings;

import android.view.View;
import android.widget.AdapterView;

import com.soltatro.android.Func;
import com.soltatro.android.Undoable;
import com.soltatro.android.Undoables;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.ObjectEvent;
import com.soltatro.android.mvvm.ViewEvent;

import java.util.Set;

class AdapterViewCommandBinding extends ViewCommandBinding {

	@Override
	public Undoable bind(Object view, Set<ObjectEvent> events, final Command<?> command, Func<?> parameterProvider) {
		Undoable undoable = Undoables.empty;
		// AdapterView rejects setOnClickListener with an exception, so the parent is skipped
		// whenever ON_CLICK is requested. In that case none of the parent's handling runs for any
		// event.
		if(!events.contains(ViewEvent.ON_CLICK)){
			undoable = super.bind(view, events, command, parameterProvider);
		}
		
		if(view instanceof AdapterView) {
			final AdapterView<?> adapterView = (AdapterView<?>)view;
			
			if(events.contains(AdapterViewEvent.ON_ITEM_CLICK)){
				adapterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The zero-based position is boxed as the command parameter, and the
						// parameterProvider is not consulted.
						execute(command, position);
					}
				});
				undoable = Undoables.aggregate(undoable, new Undoable(){
					public void undo() {
						adapterView.setOnItemClickListener(null);
					}
				});
			}
			
			if(events.contains(AdapterViewEvent.ON_ITEM_LONG_CLICK)) {
				adapterView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view,
							int position, long id) {
						execute(command, position);
						// Returning true consumes the long press, so no click or context menu
						// follows it.
						return true;
					}
				});
				undoable = Undoables.aggregate(undoable, new Undoable(){
					public void undo() {
						adapterView.setOnItemLongClickListener(null);
					}
				});
			}
			
			if(events.contains(AdapterViewEvent.ON_ITEM_SELECTED)){
				adapterView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						execute(command, position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						// With no selection there is no position, so the command runs with a null
						// parameter.
						execute(command, null);
					}
				});
				undoable = Undoables.aggregate(undoable, new Undoable(){
					public void undo() {
						adapterView.setOnItemSelectedListener(null);
					}
				});
			}
		}
		return undoable;
	}	
}
