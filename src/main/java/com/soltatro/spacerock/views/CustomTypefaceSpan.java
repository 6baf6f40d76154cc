package com.soltatro.spacerock.views;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A TypefaceSpan that draws its text with a given Typeface (such as one loaded from the assets)
 * instead of looking a font family up by name.
 */
public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;

    /**
     * @param family kept for TypefaceSpan; the text is drawn with typeface whatever it names
     * @param typeface the typeface the spanned text is drawn and measured with
     */
    public CustomTypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
