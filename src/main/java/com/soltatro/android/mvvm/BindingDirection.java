/*
 * Two constants, ONE_WAY and TWO_WAY, naming a binding's direction.
 */
package com.soltatro.android.mvvm;

public enum BindingDirection {
	ONE_WAY,
	TWO_WAY
}
