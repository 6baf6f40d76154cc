/*
 * Checks that LeftNavNotificationsViewModel derives the text, badge visibility, icon and row
 * background from the unseen notifications count. The serializer is a mock that the test never
 * exercises.
 */
package com.soltatro.spacerock.leftnav;

import android.view.View;

import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.spacerock.R;

import org.mockito.Mock;
import org.mockito.MockitoAnnotations;

public class LeftNavNotificationsViewModelTest extends MySpaceTestCase {

    private LeftNavNotificationsViewModel target;
    @Mock private ViewModelSerializer serializer;

    @Override
    protected void setUp() throws Exception {
        super.setUp();

        MockitoAnnotations.initMocks(this);

        target = new LeftNavNotificationsViewModel(serializer);
    }

    /**
     * Calls setUnseenNotificationsCount with 1 and then 0 on one instance, so the second pass
     * proves the positive-count drawables are replaced, not merely set once.
     */
    public void testSetUnseenMessagesCount() {
        // Prepare
        int count = 1;

        // Act
        target.setUnseenNotificationsCount(count);

        // Assert
        assertEquals(String.valueOf(count), target.unseenCount.getValue());
        assertEquals(View.VISIBLE, target.unseenCountVisibility.getValue().intValue());
        assertEquals(R.drawable.ic_menu_notifications_active, target.iconResourceId.getValue().intValue());
        assertEquals(R.drawable.left_nav_row_new_notifications_background, target.rowBackgroundResourceId.getValue().intValue());

        //Arrange
        count = 0;

        //Act
        target.setUnseenNotificationsCount(count);

        //Assert
        assertEquals(String.valueOf(count), target.unseenCount.getValue());
        // The zero case expects the constructor's defaults: badge GONE, plain notifications icon
        // and the shared left nav row background, while the text reads "0".
        assertEquals(View.GONE, target.unseenCountVisibility.getValue().intValue());
        assertEquals(R.drawable.ic_menu_notifications, target.iconResourceId.getValue().intValue());
        assertEquals(R.drawable.left_nav_row_background, target.rowBackgroundResourceId.getValue().intValue());
    }
}
