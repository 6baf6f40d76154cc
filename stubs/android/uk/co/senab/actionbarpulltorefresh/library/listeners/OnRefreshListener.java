/*
 * Stand-in for ActionBar-PullToRefresh's OnRefreshListener (the library is not available here):
 * written from the app's calls.
 */
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

/**
 * Hears when the user's pull starts a refresh.
 */
public interface OnRefreshListener {

    /**
     * @param view the pullable view the user pulled
     */
    void onRefreshStarted(View view);
}
