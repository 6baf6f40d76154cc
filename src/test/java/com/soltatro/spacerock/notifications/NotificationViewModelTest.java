/*
 * Checks both branches of NotificationViewModel's two display getters, on a fresh instance for
 * each test.
 */
package com.soltatro.spacerock.notifications;

import android.view.View;

import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.spacerock.R;

public class NotificationViewModelTest extends MySpaceTestCase
{
    private NotificationViewModel target;

    @Override
    protected void setUp() throws Exception
    {
        super.setUp();

        target = new NotificationViewModel();
    }

    public void testGetBackgroundResourceId()
    {
        // true selects the plain background and false selects the unseen one.
        target.isPreviouslyViewed = true;

        assertEquals(R.drawable.notification_item_background, target.getBackgroundResourceId());

        target.isPreviouslyViewed = false;
        assertEquals(R.drawable.notification_item_unseen_background, target.getBackgroundResourceId());
    }

    public void testGetResourceImageVisibility()
    {
        // A null URL hides the resource image (GONE); a non-empty URL shows it.
        target.resourceImageUrl = null;

        assertEquals(View.GONE, target.getResourceImageVisibility());

        target.resourceImageUrl = "cat.png";
        assertEquals(View.VISIBLE, target.getResourceImageVisibility());
    }
}
