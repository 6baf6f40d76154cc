/*
 * Stand-in for the staggered grid view library the app was built with (not available here):
 * written from the app's calls. A vertical scroll view holding two columns filled from the adapter,
 * each item going to the shorter column, with the footer below them.
 */
package com.soltatro.spacerock.views.staggeredGridView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-column grid of the adapter's items. It rebuilds its columns when the adapter's data
 * changes, and tells the load-more listener each time the user scrolls down to the footer.
 */
public class StaggeredGridView extends ScrollView {

    public interface OnItemClickListener {
        void onItemClick(StaggeredGridView parent, View view, int position, long id);
    }

    public interface OnLoadmoreListener {
        void onLoadmore();
    }

    private static final int COLUMN_COUNT = 2;

    private final LinearLayout content;
    private final LinearLayout[] columns = new LinearLayout[COLUMN_COUNT];
    private final FrameLayout footerHolder;

    private ListAdapter adapter;
    private OnItemClickListener onItemClickListener;
    private OnLoadmoreListener onLoadmoreListener;
    private int itemMargin = 0;
    /** True while the footer is in view, so load-more fires once each time it comes into view. */
    private boolean footerInView = false;

    /** The item views of the last fill with their view types, handed back to the adapter. */
    private List<View> itemViews = new ArrayList<View>();
    private List<Integer> itemViewTypes = new ArrayList<Integer>();

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillColumns();
        }

        @Override
        public void onInvalidated() {
            fillColumns();
        }
    };

    private final Runnable refill = new Runnable() {
        @Override
        public void run() {
            fillColumns();
        }
    };

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < COLUMN_COUNT; i++) {
            columns[i] = new LinearLayout(context);
            columns[i].setOrientation(LinearLayout.VERTICAL);
            row.addView(columns[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        content.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        footerHolder = new FrameLayout(context);
        content.addView(footerHolder, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The space between the columns and between the items of a column.
     */
    public void setItemMargin(int margin) {
        itemMargin = margin;
        fillColumns();
    }

    public void setFooterView(View footerView) {
        footerHolder.removeAllViews();
        if (footerView != null) {
            footerHolder.addView(footerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        itemViews = new ArrayList<View>();
        itemViewTypes = new ArrayList<Integer>();
        fillColumns();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        onLoadmoreListener = listener;
    }

    /**
     * Puts every item of the adapter in the column that is shorter so far, in adapter order.
     */
    private void fillColumns() {
        for (LinearLayout column : columns) {
            column.removeAllViews();
        }
        LinearLayout.LayoutParams secondColumnParams = (LinearLayout.LayoutParams) columns[1].getLayoutParams();
        secondColumnParams.leftMargin = itemMargin;
        columns[1].setLayoutParams(secondColumnParams);

        int count = adapter == null ? 0 : adapter.getCount();
        List<View> views = new ArrayList<View>(count);
        List<Integer> viewTypes = new ArrayList<Integer>(count);
        int[] columnHeights = new int[COLUMN_COUNT];
        int columnWidth = getColumnWidth();

        for (int position = 0; position < count; position++) {
            int viewType = adapter.getItemViewType(position);
            View convertView = null;
            if (viewType != ListAdapter.IGNORE_ITEM_VIEW_TYPE && position < itemViews.size() && itemViewTypes.get(position) == viewType) {
                convertView = itemViews.get(position);
            }
            View view = adapter.getView(position, convertView, columns[0]);
            views.add(view);
            viewTypes.add(viewType);

            int column = 0;
            for (int i = 1; i < COLUMN_COUNT; i++) {
                if (columnHeights[i] < columnHeights[column]) {
                    column = i;
                }
            }
            // Before the width is known the items simply alternate; the columns are filled again
            // once it is.
            int height = 1;
            if (columnWidth > 0) {
                view.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = view.getMeasuredHeight();
            }
            columnHeights[column] += height + itemMargin;

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = itemMargin;
            columns[column].addView(view, params);
            view.setOnClickListener(new ItemClickListener(position));
        }

        itemViews = views;
        itemViewTypes = viewTypes;
    }

    private int getColumnWidth() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight() - itemMargin * (COLUMN_COUNT - 1);
        return width > 0 ? width / COLUMN_COUNT : 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Filled again after this layout pass, now that the column width is known.
        if (w != oldw && adapter != null) {
            removeCallbacks(refill);
            post(refill);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // The footer (or the end of the items, without one) has come into view.
        boolean inView = t + getHeight() >= content.getBottom() - footerHolder.getHeight();
        if (inView && !footerInView && onLoadmoreListener != null) {
            footerInView = true;
            onLoadmoreListener.onLoadmore();
        } else {
            footerInView = inView;
        }
    }

    private final class ItemClickListener implements OnClickListener {
        private final int position;

        ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null && adapter.isEnabled(position)) {
                onItemClickListener.onItemClick(StaggeredGridView.this, view, position, adapter.getItemId(position));
            }
        }
    }
}
