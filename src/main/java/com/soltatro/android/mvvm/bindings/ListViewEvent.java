/*
 * Names three list scroll events as constants that carry no data and are told apart only by
 * identity.
 */
package com.soltatro.android.mvvm.bindings;

import com.soltatro.android.mvvm.ViewEvent;

public final class ListViewEvent extends ViewEvent
{
	public static final ViewEvent ON_SCROLL = new ListViewEvent();
	public static final ViewEvent ON_SCROLL_TO_END = new ListViewEvent();
	public static final ViewEvent ON_SCROLL_TO_BEGINNING = new ListViewEvent();
	
	/**
	 * Private, so these three are the only instances.
	 */
	private ListViewEvent()
	{
		
	}
}
