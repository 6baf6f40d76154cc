package com.soltatro.android.mvvm;

/**
 * An {@link InjectedPropertyValidationRule} is a {@link PropertyValidator} that
 * also provides a dependency to another {@link Property}.
 */
public interface InjectedPropertyValidationRule extends PropertyValidator {
	/**
	 * Returns the other Property on which this rule depends.
	 */
	public Property getProperty();
}
