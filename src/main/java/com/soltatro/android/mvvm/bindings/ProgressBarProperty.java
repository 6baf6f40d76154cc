/*
 * Declares the three ProgressBar view properties, each taking integer values and applying only to
 * ProgressBar; the private constructor keeps these constants the only instances.
 */
package com.soltatro.android.mvvm.bindings;

import android.widget.ProgressBar;

import com.soltatro.android.mvvm.ViewProperty;

public final class ProgressBarProperty extends ViewProperty {

	protected static final Class<?>[] progressBarClass = new Class<?>[] {ProgressBar.class};
	
	public static final ViewProperty MAX = new ProgressBarProperty("Max", integerClass, progressBarClass, false);
	/**
	 * Only PROGRESS allows two-way binding, matching the SeekBar path in
	 * ProgressBarProgressPropertyBinding; MAX and SECONDARY_PROGRESS pass false.
	 */
	public static final ViewProperty PROGRESS = new ProgressBarProperty("Progress", integerClass, progressBarClass, true);
	public static final ViewProperty SECONDARY_PROGRESS = new ProgressBarProperty("SecondaryProgress", integerClass, progressBarClass, false);
	
	private ProgressBarProperty(String suffix, Class<?>[] supportedPropertyTypes, Class<?>[] supportedViewTypes, boolean supportsTwoWay) {
		super(suffix, supportedPropertyTypes, supportedViewTypes, supportsTwoWay);
	}
}
