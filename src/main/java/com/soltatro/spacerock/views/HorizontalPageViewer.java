package com.soltatro.spacerock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.soltatro.spacerock.listeners.OnPageChangeListener;

/**
 * Horizontal pager for a few pages, each as wide as the viewer. A drag snaps to a page when the
 * finger lifts: a drag of more than a quarter of the width moves one page, a shorter one goes back.
 * The listener hears when pages are added and when the current page changes.
 */
public class HorizontalPageViewer extends HorizontalScrollView {
    private final LinearLayout pages;
    private int currentPage = 0;
    private OnPageChangeListener onPageChangeListener;

    public HorizontalPageViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);

        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.HORIZONTAL);
        addView(pages, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Adds a page after the existing ones.
     */
    public void addPage(View page) {
        pages.addView(page, new LinearLayout.LayoutParams(getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageCountChange(this);
        }
    }

    public int getPageCount() {
        return pages.getChildCount();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every page takes the viewer's width before the pages are measured.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            for (int i = 0; i < pages.getChildCount(); i++) {
                pages.getChildAt(i).getLayoutParams().width = width;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Keeps the current page in view when the size changes.
        if (changed) {
            scrollTo(currentPage * getPageWidth(), 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = super.dispatchTouchEvent(event);

        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            snapToPage(getPageAfterDrag());
        }
        return handled;
    }

    private int getPageAfterDrag() {
        int pageWidth = getPageWidth();
        if (pageWidth == 0) {
            return currentPage;
        }

        int dragged = getScrollX() - currentPage * pageWidth;
        int page = currentPage;
        if (dragged > pageWidth / 4) {
            page++;
        } else if (dragged < -pageWidth / 4) {
            page--;
        }
        return Math.max(0, Math.min(page, getPageCount() - 1));
    }

    private void snapToPage(int page) {
        // smoothScrollTo also stops the fling the scroll view started on release.
        smoothScrollTo(page * getPageWidth(), 0);
        if (page != currentPage) {
            currentPage = page;
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageChange(this);
            }
        }
    }

    private int getPageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }
}
