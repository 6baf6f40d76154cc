package com.soltatro.android.mvvm;

/** View events. */
public class ViewEvent extends ObjectEvent {
    /** View clicked events. */
    public static final ViewEvent ON_CLICK = new ViewEvent();
    /** Protected constructor to restrict extension. */
    protected ViewEvent() { }
}
