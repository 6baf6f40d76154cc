package com.soltatro.android.mvvm;

/**
 * Indicates {@link CommandBinding} variants
 */
public enum CommandBindingOption {
	/**
	 * Prevents a {@link CommandBinding} from rendering the enabled state of the
	 * {@link Command} that it is bound to.
	 */
	DO_NOT_RENDER_ENABLED_STATE,
}
