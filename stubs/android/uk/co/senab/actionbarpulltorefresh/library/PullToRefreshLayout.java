/*
 * Stand-in for ActionBar-PullToRefresh's PullToRefreshLayout (the library is not available here):
 * written from the app's calls. A pull down on a pullable view that is scrolled to its top starts
 * a refresh; a bar at the top of this layout shows while it runs.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Holds the pullable views and watches their touches for a pull down.
 */
public class PullToRefreshLayout extends FrameLayout {
    /**
     * How far, as a share of this layout's height, a pull must go to start a refresh.
     */
    private static final float REFRESH_PULL_FRACTION = 0.25f;

    private final List<View> pullableViews = new ArrayList<View>();
    private final ProgressBar indicator;
    private final int touchSlop;
    private OnRefreshListener listener;
    private boolean refreshing = false;

    /** The pullable view under the finger, when it was at its top as the touch went down. */
    private View pulledView;
    private float downY;
    private boolean pulling = false;

    public PullToRefreshLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        indicator = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        indicator.setIndeterminate(true);
        indicator.setVisibility(View.GONE);
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Ends the refresh and hides the bar.
     */
    public void setRefreshComplete() {
        refreshing = false;
        indicator.setVisibility(View.GONE);
    }

    void addPullableView(View view) {
        pullableViews.add(view);
    }

    void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pulling = false;
                downY = event.getY();
                pulledView = refreshing ? null : findPullableViewAtTop(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Taken over once the finger has clearly moved down; until then the view scrolls
                // and clicks as usual.
                if (pulledView != null && event.getY() - downY > touchSlop) {
                    pulling = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulledView = null;
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return super.onTouchEvent(event);
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (event.getY() - downY >= getHeight() * REFRESH_PULL_FRACTION) {
                    pulling = false;
                    startRefresh(pulledView);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Let go before the pull was long enough.
                pulling = false;
                pulledView = null;
                break;
        }
        return true;
    }

    private void startRefresh(View view) {
        refreshing = true;
        indicator.setVisibility(View.VISIBLE);
        // The moved-in children were added after the bar; it has to be drawn over them.
        indicator.bringToFront();
        if (listener != null) {
            listener.onRefreshStarted(view);
        }
    }

    /**
     * The shown pullable view containing the point (in this layout's coordinates), if it cannot
     * scroll further up.
     */
    private View findPullableViewAtTop(float x, float y) {
        Rect bounds = new Rect();
        for (View view : pullableViews) {
            if (!view.isShown() || !isDescendant(view)) {
                continue;
            }
            bounds.set(0, 0, view.getWidth(), view.getHeight());
            offsetDescendantRectToMyCoords(view, bounds);
            if (bounds.contains((int) x, (int) y) && !view.canScrollVertically(-1)) {
                return view;
            }
        }
        return null;
    }

    private boolean isDescendant(View view) {
        ViewParent parent = view.getParent();
        while (parent instanceof ViewGroup) {
            if (parent == this) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }
}
