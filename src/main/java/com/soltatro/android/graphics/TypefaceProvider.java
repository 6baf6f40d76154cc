/*
 * Contract for obtaining a Typeface from an application asset, given that asset's path name.
 */
package com.soltatro.android.graphics;

import android.graphics.Typeface;

public interface TypefaceProvider {

	Typeface getTypeface(String assetName);
}
