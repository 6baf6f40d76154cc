/*
 * Notifies when a HorizontalPageViewer's page count or current page changes.
 */
package com.soltatro.spacerock.listeners;

import com.soltatro.spacerock.views.HorizontalPageViewer;

public interface OnPageChangeListener
{
    void onPageCountChange(HorizontalPageViewer view);

    void onPageChange(HorizontalPageViewer view);
}
