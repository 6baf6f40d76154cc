/*
 * Adds ViewPager page events to the bindings of the parent class. One page-change listener serves
 * both the scroll-to-end and the page-selected events, and the listener is removed again on undo.
 */
package com.soltatro.android.mvvm.bindings;

import android.support.v4.view.ViewPager;

import com.soltatro.android.Func;
import com.soltatro.android.Undoable;
import com.soltatro.android.Undoables;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.ObjectEvent;

import java.util.Set;

class ViewPagerCommandBinding extends AdapterViewCommandBinding {

	@Override
	public Undoable bind(Object view, Set<ObjectEvent> events, final Command<?> command, final Func<?> parameterProvider) {
		Undoable result = super.bind(view, events, command, parameterProvider);

		if (view instanceof ViewPager) {
			final ViewPager viewPager = (ViewPager) view;
			final boolean scrollingEvent = events.contains(ListViewEvent.ON_SCROLL_TO_END);
			final boolean pageSelectedEvent = events.contains(ViewPagerEvent.ON_PAGE_SELECTED);

			// setOnPageChangeListener replaces any listener already set on the pager; undo sets it
			// to null rather than restoring the previous one.
			if (scrollingEvent || pageSelectedEvent) {
				viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageSelected(int position) {
						if (scrollingEvent) {
							// Fires near the end: with 10 pages, selecting position 8 runs the
							// command (8 + 2 >= 10), while position 7 does not.
							if (position + END_PADDING >= viewPager.getAdapter().getCount()) {
								Object parameter = null;
								if (parameterProvider != null) {
									parameter = parameterProvider.run();
								}
								execute(command, parameter);
							}
						}

						if (pageSelectedEvent) {
							// Without a provider, the selected page index becomes the command
							// parameter; when both events are bound, one selection can run the
							// command twice.
							Object parameter = parameterProvider != null ? parameterProvider.run() : position;
							execute(command, parameter);
						}
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});

				result = Undoables.aggregate(result, new Undoable() {
					@Override
					public void undo() {
						viewPager.setOnPageChangeListener(null);
					}
				});
			}
		}

		return result;
	}

	/**
	 * Number of pages before the last at which scroll-to-end starts firing.
	 */
	private static final int END_PADDING = 2;

}
