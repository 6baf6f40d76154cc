/*
 * Marker event type. The private constructor leaves ON_ENTITY_CLICK as its only instance.
 */
package com.soltatro.spacerock.search;

import com.soltatro.android.mvvm.ViewEvent;

public final class SearcherViewEvent extends ViewEvent
{
	public static final SearcherViewEvent ON_ENTITY_CLICK = new SearcherViewEvent();
	
	private SearcherViewEvent()
	{
	}
}
