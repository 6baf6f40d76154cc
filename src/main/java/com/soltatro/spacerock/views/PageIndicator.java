/*
 * Draws one dot per page of the pager it is given and registers itself as that pager's only
 * listener, since setOnPageChangeListener keeps a single one, so any listener set on the pager
 * earlier is replaced. A change in the page count re-measures and redraws the dots, while a page
 * change only redraws them. Dot sizes are dp constants scaled by the screen density once, in the
 * constructor.
 */
package com.soltatro.spacerock.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.soltatro.spacerock.listeners.OnPageChangeListener;

/**
 * A row of dots, one for each page of a HorizontalPageViewer, with the dot of the current page
 * highlighted. It follows the pager once setPager has been called.
 */
public class PageIndicator extends View implements OnPageChangeListener {
    private static final float DOT_RADIUS_DP = 3;
    private static final float DOT_SPACING_DP = 8;
    private static final int CURRENT_DOT_COLOR = Color.WHITE;
    private static final int OTHER_DOT_COLOR = 0x80FFFFFF;

    private final float dotRadius;
    private final float dotSpacing;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private HorizontalPageViewer pager;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At a density of 2.0 the radius is 6 px and the spacing 16 px.
        float density = getResources().getDisplayMetrics().density;
        dotRadius = DOT_RADIUS_DP * density;
        dotSpacing = DOT_SPACING_DP * density;
        paint.setStyle(Paint.Style.FILL);
    }

    public void setPager(HorizontalPageViewer pager) {
        this.pager = pager;
        pager.setOnPageChangeListener(this);
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageCountChange(HorizontalPageViewer view) {
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageChange(HorizontalPageViewer view) {
        invalidate();
    }

    /**
     * Before setPager the count is 0, so the view measures to its padding and draws nothing.
     */
    private int getPageCount() {
        return pager == null ? 0 : pager.getPageCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // With 3 pages at density 2.0 this is 3 * 12 + 2 * 16 = 68 px; ceil rounds a fractional
        // width up so the last dot is not clipped.
        int dotsWidth = count == 0 ? 0 : (int) Math.ceil(count * 2 * dotRadius + (count - 1) * dotSpacing);
        int width = dotsWidth + getPaddingLeft() + getPaddingRight();
        // The height is one dot diameter plus the vertical padding.
        int height = (int) Math.ceil(2 * dotRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int count = getPageCount();
        if (count == 0) {
            return;
        }

        // The dots are centred in the space inside the padding.
        float dotsWidth = count * 2 * dotRadius + (count - 1) * dotSpacing;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // x starts at the first dot's centre; when the view is narrower than the dots, the
        // negative difference makes them overflow equally on both sides.
        float x = getPaddingLeft() + (contentWidth - dotsWidth) / 2 + dotRadius;
        float y = getPaddingTop() + contentHeight / 2;

        // The pager keeps its current page within 0 and count - 1, so exactly one dot is
        // highlighted.
        int current = pager.getCurrentPage();
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? CURRENT_DOT_COLOR : OTHER_DOT_COLOR);
            canvas.drawCircle(x, y, dotRadius, paint);
            // Centres are one diameter plus the spacing apart.
            x += 2 * dotRadius + dotSpacing;
        }
    }
}
