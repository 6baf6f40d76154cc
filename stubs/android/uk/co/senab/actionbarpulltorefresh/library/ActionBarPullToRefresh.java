/*
 * Stand-in for ActionBar-PullToRefresh's ActionBarPullToRefresh (the library is not available
 * here): written from the app's calls. The refresh indicator is a bar at the top of the
 * PullToRefreshLayout rather than in the action bar.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Entry point for setting up a PullToRefreshLayout.
 */
public final class ActionBarPullToRefresh {

    private ActionBarPullToRefresh() {
    }

    public static SetupWizard from(Activity activity) {
        return new SetupWizard();
    }

    /**
     * Collects the setup and applies it to a PullToRefreshLayout in setup.
     */
    public static final class SetupWizard {
        private ViewGroup insertInto;
        private View[] pullableViews = new View[0];
        private OnRefreshListener listener;

        SetupWizard() {
        }

        /**
         * The layout is put into viewGroup, taking over its children.
         */
        public SetupWizard insertLayoutInto(ViewGroup viewGroup) {
            insertInto = viewGroup;
            return this;
        }

        /**
         * The views whose pull starts a refresh; null entries are skipped.
         */
        public SetupWizard theseChildrenArePullable(View... views) {
            pullableViews = views;
            return this;
        }

        public SetupWizard listener(OnRefreshListener listener) {
            this.listener = listener;
            return this;
        }

        public void setup(PullToRefreshLayout layout) {
            if (insertInto != null) {
                // The children move, in order and with their layout params, into the layout,
                // which then fills the view group they came from.
                while (insertInto.getChildCount() > 0) {
                    View child = insertInto.getChildAt(0);
                    ViewGroup.LayoutParams params = child.getLayoutParams();
                    insertInto.removeViewAt(0);
                    layout.addView(child, params);
                }
                insertInto.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            for (View view : pullableViews) {
                if (view != null) {
                    layout.addPullableView(view);
                }
            }
            layout.setOnRefreshListener(listener);
        }
    }
}
