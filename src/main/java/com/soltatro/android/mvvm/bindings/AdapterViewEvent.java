/*
 * Names the three item events that AdapterViewCommandBinding listens for, as distinct ViewEvent
 * constants.
 */
package com.soltatro.android.mvvm.bindings;

import com.soltatro.android.mvvm.ViewEvent;

public final class AdapterViewEvent extends ViewEvent {

	public static final ViewEvent ON_ITEM_CLICK = new AdapterViewEvent();
	public static final ViewEvent ON_ITEM_LONG_CLICK = new AdapterViewEvent();
	public static final ViewEvent ON_ITEM_SELECTED = new AdapterViewEvent();

	/**
	 * Being private in a final class, this constructor allows only these three constants as
	 * instances.
	 */
	private AdapterViewEvent(){}
}
