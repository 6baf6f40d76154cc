/*
 * Declares the single ViewPager event, a page being selected, as a singleton instance.
 */
package com.soltatro.android.mvvm.bindings;

import com.soltatro.android.mvvm.ViewEvent;

/**
 * Events for ViewPager.
 */
public final class ViewPagerEvent extends ViewEvent {

	private ViewPagerEvent() { }

	public static final ViewEvent ON_PAGE_SELECTED = new ViewPagerEvent();

}
