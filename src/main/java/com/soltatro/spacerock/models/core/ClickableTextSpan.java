package com.soltatro.spacerock.models.core;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable span drawn in its own typeface and colour, without the link underline.
 * Subclasses supply onClick.
 */
public abstract class ClickableTextSpan extends ClickableSpan
{
    private final Typeface typeface;
    private final int color;
    
    /**
     * @param typeface	The typeface of the spanned text.
     * @param color		The colour of the spanned text.
     */
    public ClickableTextSpan(Typeface typeface, int color)
    {
        this.typeface = typeface;
        this.color = color;
    }
    
    @Override
    public void updateDrawState(TextPaint ds)
    {
        ds.setTypeface(typeface);
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
