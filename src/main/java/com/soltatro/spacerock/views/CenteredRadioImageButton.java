package com.soltatro.spacerock.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A RadioButton shown as an image tab: the drawable given as android:button is drawn centred in
 * the view instead of at its left edge, and follows the checked state as usual.
 */
public class CenteredRadioImageButton extends RadioButton {
    private Drawable image;

    public CenteredRadioImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Read the way RadioButton reads it, so without android:button the default radio image is
        // the one centred.
        TypedArray attributes = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.button }, android.R.attr.radioButtonStyle, 0);
        image = attributes.getDrawable(0);
        attributes.recycle();

        // RadioButton itself draws no button; this view draws the image in onDraw.
        setButtonDrawable(null);
        if (image != null) {
            image.setCallback(this);
            image.setState(getDrawableState());
            setMinimumWidth(image.getIntrinsicWidth());
            setMinimumHeight(image.getIntrinsicHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (image != null) {
            int width = image.getIntrinsicWidth();
            int height = image.getIntrinsicHeight();
            int left = (getWidth() - width) / 2;
            int top = (getHeight() - height) / 2;
            image.setBounds(left, top, left + width, top + height);
            image.draw(canvas);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (image != null && image.setState(getDrawableState())) {
            invalidate();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == image || super.verifyDrawable(who);
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (image != null) {
            image.jumpToCurrentState();
        }
    }
}
