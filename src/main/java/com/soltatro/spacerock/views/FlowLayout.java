/*
 * Sizes and places the visible children in wrapped rows: onMeasure applies the wrapping rule to
 * find the widest row and the summed row heights, and onLayout applies the same rule again to the
 * measured sizes to position each child, so the two passes must stay in step. Both passes cast
 * every child's params to MarginLayoutParams without checking, which the four layout-params
 * overrides at the end guarantee.
 */
package com.soltatro.spacerock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row whenever the next child would not fit
 * the width. Each row is as tall as its tallest child. Children's margins are honoured, so any
 * MarginLayoutParams (RelativeLayout.LayoutParams among them) can be used.
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With AT_MOST or EXACTLY the row limit is the spec size less the horizontal padding.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Without a width limit everything goes on one row.
        int maxRowWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

        int rowWidth = 0;
        int rowHeight = 0;
        int widestRow = 0;
        int totalHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the whole parent spec, not the room left on its row,
            // so a child can come out as wide as the inner width.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            int childHeight = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;

            // The rowWidth > 0 test keeps a child wider than the limit alone on its own row
            // instead of leaving an empty row before it; with a limit of 100 and widths 60, 50 and
            // 120 the rows are 60, 50 and 120, so widestRow is 120.
            if (rowWidth > 0 && rowWidth + childWidth > maxRowWidth) {
                widestRow = Math.max(widestRow, rowWidth);
                totalHeight += rowHeight;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += childWidth;
            rowHeight = Math.max(rowHeight, childHeight);
        }
        // The last row is only closed out here; with no visible children both stay 0 and the size
        // is just the padding.
        widestRow = Math.max(widestRow, rowWidth);
        totalHeight += rowHeight;

        // resolveSize takes the spec size under EXACTLY, caps the computed size at it under
        // AT_MOST, and keeps the computed size under UNSPECIFIED.
        int width = resolveSize(widestRow + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        // r - l is the layout's own width, so right is the inner right edge in local coordinates.
        int right = r - l - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int rowHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            int childHeight = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;

            // The same wrapping rule as onMeasure.
            if (x > left && x + childWidth > right) {
                x = left;
                y += rowHeight;
                rowHeight = 0;
            }
            // The margins sit outside the child's bounds: the child starts after its left and top
            // margins, while x and rowHeight advance by the margin-inclusive size.
            int childLeft = x + params.leftMargin;
            int childTop = y + params.topMargin;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());

            x += childWidth;
            rowHeight = Math.max(rowHeight, childHeight);
        }
    }

    /**
     * Returning false makes ViewGroup convert a child's params through
     * generateLayoutParams(ViewGroup.LayoutParams) when the child is added.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Used for children added without params.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Params inflated from XML read the layout_margin attributes.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        // Margin params are copied with their margins kept; plain params get zero margins.
        if (params instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) params);
        }
        return new MarginLayoutParams(params);
    }
}
