/*
 * Holds the display data for one notification row, which the list adapter reads. Two getters turn
 * its state into Android values: the viewed flag picks a background drawable, and a present
 * resource image URL makes the image view visible.
 */
package com.soltatro.spacerock.notifications;

import android.view.View;

import com.soltatro.android.mvvm.ThinViewModel;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.core.StringUtils;

public class NotificationViewModel implements ThinViewModel
{
    private static final long serialVersionUID = 1L;
    
    public String body;
    public CharSequence timestamp;
    public boolean isPreviouslyViewed;
    public String subjectImageUrl; // URL
    public String resourceImageUrl; // URL

    public int getBackgroundResourceId()
    {
        return isPreviouslyViewed ? R.drawable.notification_item_background
                : R.drawable.notification_item_unseen_background;
    }

    public int getResourceImageVisibility()
    {
        // A null or empty URL yields GONE, so the row's layout drops the image's space.
        return StringUtils.isNotNullOrEmpty(resourceImageUrl) ? View.VISIBLE : View.GONE;
    }
}
