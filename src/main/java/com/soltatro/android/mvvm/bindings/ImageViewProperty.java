/*
 * Declares the two view properties for ImageView images. IMAGE_RESOURCE takes integer resource ids
 * and IMAGE_STRING takes strings. Both are flagged as one-way only.
 */
package com.soltatro.android.mvvm.bindings;

import android.widget.ImageView;

import com.soltatro.android.mvvm.ViewProperty;

public final class ImageViewProperty extends ViewProperty
{
	/**
	 * Shared by both constants, so each one lists ImageView as its only view type.
	 */
	protected static final Class<?>[] imageViewClass = new Class<?>[] { ImageView.class };
	
	public static final ViewProperty IMAGE_RESOURCE = new ImageViewProperty("ImageResource", integerClass, imageViewClass, false);
	public static final ViewProperty IMAGE_STRING = new ImageViewProperty("ImageString", stringClass, imageViewClass, false);
	
	private ImageViewProperty(String name, Class<?>[] supportedPropertyTypes, Class<?>[] supportedViewTypes, boolean supportsTwoWay)
	{
		super(name, supportedPropertyTypes, supportedViewTypes, supportsTwoWay);
	}
}
