/*
 * Defines the fixed TextView events as singleton instances that bindings can match against a
 * binding's event set.
 */
package com.soltatro.android.mvvm.bindings;

import com.soltatro.android.mvvm.ViewEvent;

/**
 * Events for TextView.
 */
public final class TextViewEvent extends ViewEvent {

	/**
	 * Private, so the three constants below are the only instances of this type.
	 */
	private TextViewEvent() { }

	public static final ViewEvent ON_KEYBOARD_DONE = new TextViewEvent();
	public static final ViewEvent ON_KEYBOARD_SEND = new TextViewEvent();
	public static final ViewEvent ON_ENTER_KEY_PRESSED = new TextViewEvent();

}
