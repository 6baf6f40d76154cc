package com.soltatro.android.mvvm.bindings;

import android.widget.Switch;

import com.soltatro.android.mvvm.ViewProperty;

/**
 * Bindable Switch label texts. Both constants take strings and apply only to Switch views, and the
 * private constructor means no other instances exist.
 */
public final class SwitchProperty extends ViewProperty {

	protected static final Class<?>[] switchClass = new Class<?>[] { Switch.class };

	/**
	 * The text that appears in the switch control when it is in the on position such as "On" or "1".
	 */
	public static final ViewProperty TEXT_ON = new SwitchProperty("TextOn", stringClass, switchClass, true);
	
	/**
	 * The text that appears in the switch control when it is in the off position such as "Off" or "0".
	 */
	public static final ViewProperty TEXT_OFF = new SwitchProperty("TextOff", stringClass, switchClass, true);
	
	private SwitchProperty(String name, Class<?>[] supportedPropertyTypes, Class<?>[] supportedViewTypes, boolean supportsTwoWay) {
		super(name, supportedPropertyTypes, supportedViewTypes, supportsTwoWay);
	}
}
