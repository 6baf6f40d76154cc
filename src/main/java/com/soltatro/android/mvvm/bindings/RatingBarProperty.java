package com.soltatro.android.mvvm.bindings;

import android.widget.RatingBar;

import com.soltatro.android.mvvm.ViewProperty;

/**
 * Bindable RatingBar properties. The private constructor means only the constants declared here
 * exist, each limited to RatingBar views.
 */
public final class RatingBarProperty extends ViewProperty {

	protected static final Class<?>[] ratingBarClass = new Class<?>[] { RatingBar.class };

	/**
	 * The rating of a {@link RatingBar}.  Must contain a float value.  Supports two-way binding.
	 */
	public static final ViewProperty RATING = new RatingBarProperty("Rating", floatClass, ratingBarClass, true);
	
	private RatingBarProperty(String name, Class<?>[] supportedPropertyTypes, Class<?>[] supportedViewTypes, boolean supportsTwoWay) {
		super(name, supportedPropertyTypes, supportedViewTypes, supportsTwoWay);
	}
}
