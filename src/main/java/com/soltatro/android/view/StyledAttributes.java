/*
 * Wraps an optional TypedArray so view code can read styled attributes with defaults whether or
 * not an AttributeSet was given. When the set is null, no array is obtained and every getter
 * returns its default. getDrawable instead falls back to loading the default resource. Callers
 * read their values and then call recycle.
 */
package com.soltatro.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public final class StyledAttributes {

    private final Context context;

    /**
     * Null when the constructor got no AttributeSet; each getter checks this before touching the
     * array.
     */
    private final TypedArray styledAttributes;

    public StyledAttributes(AttributeSet attributeSet, Context context, int[] attrs) {
        if (context == null) {
            throw new IllegalArgumentException("The argument context is required.");
        }
        if (attrs == null) {
            throw new IllegalArgumentException("The argument attrs is required.");
        }

        this.context = context;
        // The default style attribute and default style resource are both 0, so only the attribute
        // set and the context theme supply values.
        this.styledAttributes = attributeSet != null ? context.obtainStyledAttributes(attributeSet, attrs, 0, 0) : null;
    }

    public int getResourceId(int attributeIndex, int defaultValue) {
        return styledAttributes != null ? styledAttributes.getResourceId(attributeIndex, defaultValue) : defaultValue;
    }

    public int getDimensionPixelSize(int attributeIndex, int defaultValue) {
        return styledAttributes != null ? styledAttributes.getDimensionPixelSize(attributeIndex, defaultValue) : defaultValue;
    }

    public int getInteger(int attributeIndex, int defaultValue) {
        return styledAttributes != null ? styledAttributes.getInteger(attributeIndex, defaultValue) : defaultValue;
    }

    public boolean getBoolean(int attributeIndex, boolean defaultValue) {
        return styledAttributes != null ? styledAttributes.getBoolean(attributeIndex, defaultValue) : defaultValue;
    }

    public Drawable getDrawable(int attributeIndex, int defaultResourceId) {
        Drawable drawable = null;

        if (styledAttributes != null) {
            // Only read from the typed array when attributes were supplied; fall back to the default resource otherwise.
            drawable = styledAttributes.getDrawable(attributeIndex);
        }

        // This branch is also reached when the array exists but holds no drawable at this index,
        // so the default resource is loaded in both cases.
        if (drawable == null) {
            drawable = context.getResources().getDrawable(defaultResourceId);
        }

        return drawable;
    }

    public int getColor(int attributeIndex, int defaultColor) {
        return styledAttributes != null ? styledAttributes.getColor(attributeIndex, defaultColor) : defaultColor;
    }

    /**
     * Returns the TypedArray to the system pool; does nothing when no array was obtained.
     */
    public void recycle() {
        if (styledAttributes != null) {
            styledAttributes.recycle();
        }
    }
}
