/*
 * Extends the adapter-view command binding so that a command can run when an AbsListView is
 * scrolled to its end or near its beginning. The base bind runs first and returns an Undoable.
 * Then a scroll listener is installed for at most one of the two scroll events. Its removal is
 * folded into the same Undoable, so undoing the result detaches every listener that this binding
 * set.
 */
package com.soltatro.android.mvvm.bindings;

import android.widget.AbsListView;

import com.soltatro.android.Func;
import com.soltatro.android.Undoable;
import com.soltatro.android.Undoables;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.ObjectEvent;

import java.util.Set;

class AbsListViewCommandBinding extends  AdapterViewCommandBinding {

	// the scroll-to-beginning command fires while the first visible item
	// is below this position
	private final static int BEGINNING_PADDING = 6;

	/**
	 * This is kept per binding instance and updated on every scroll callback, so one binding
	 * object should serve one list at a time.
	 */
	private int prevTotalItemCount = 0;
	
	@Override
	public Undoable bind(Object view, Set<ObjectEvent> events, final Command<?> command, Func<?> parameterProvider) {
		// Item click, long-click and selection listeners are set by the parent first, and the
		// scroll listener is layered on top.
		Undoable undoable = super.bind(view, events, command, parameterProvider);
		
		if(view instanceof AbsListView) {
			final AbsListView listView = (AbsListView)view;
			// A view holds a single scroll listener, so this is an else-if. When both scroll
			// events are requested, only the scroll-to-end one is installed.
			if(events.contains(ListViewEvent.ON_SCROLL_TO_END)){
				listView.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						// No-op
					}
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						// For example, first 10 + visible 5 >= total 15 fires. An empty list (0 +
						// 0 >= 0) also fires, and the command runs again on every callback while
						// the bottom stays in view.
						if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			                // ListView at the bottom
							execute(command, null);
						}
						
					}
				});
				// Undoing clears the scroll listener outright, not restoring any listener that was
				// there before.
				undoable = Undoables.aggregate(undoable, new Undoable(){
					public void undo() {
						listView.setOnScrollListener(null);
					}
				});
			} else if(events.contains(ListViewEvent.ON_SCROLL_TO_BEGINNING)){
				listView.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						// No-op
					}
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						// Requiring an unchanged total skips the first callback after items
						// arrive. For example, if the total goes from 20 to 40 while item 2 is
						// first, nothing runs; the next callback with 40 again will run the
						// command.
						if(firstVisibleItem < BEGINNING_PADDING && //
								visibleItemCount != 0 && //
								prevTotalItemCount == totalItemCount) {
							execute(command, null);
						}
						// This is recorded whether or not the command ran, so the next callback
						// compares against this one.
						prevTotalItemCount = totalItemCount;
					}
				});
				undoable = Undoables.aggregate(undoable, new Undoable(){
					public void undo() {
						listView.setOnScrollListener(null);
					}
				});
			}
		}
		return undoable;
	}	
}
