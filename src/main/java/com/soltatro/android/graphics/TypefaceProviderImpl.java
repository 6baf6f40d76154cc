/*
 * Loads typefaces from the application's assets and caches them by asset name, so repeat calls for
 * the same name return the same object instead of reading the asset again.
 */
package com.soltatro.android.graphics;

import android.app.Application;
import android.graphics.Typeface;

import com.google.inject.Inject;

import java.util.HashMap;

final class TypefaceProviderImpl implements TypefaceProvider {

	private final Application application;
	private final HashMap<String, Typeface> cache;

	@Inject
	public TypefaceProviderImpl(final Application application) {
		this.cache = new HashMap<String, Typeface>();
		this.application = application;
	}

	@Override
	public Typeface getTypeface(final String assetName) {
		if (assetName == null) {
			throw new IllegalArgumentException("The argument assetName is required.");
		}

		// Locking on the map makes the look-up, load and store one atomic step, so concurrent
		// first calls for one name cannot load it twice; HashMap itself is not thread safe.
		synchronized (cache) {
			Typeface font = cache.get(assetName);
			if (font == null) {
				font = Typeface.createFromAsset(application.getAssets(), assetName);
				cache.put(assetName, font);
			}
			return font;
		}
	}

}
