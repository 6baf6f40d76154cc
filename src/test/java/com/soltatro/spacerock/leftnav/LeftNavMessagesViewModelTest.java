/*
 * Checks that LeftNavMessagesViewModel switches its row between the highlighted and plain states
 * according to the unseen count. The serializer is a mock, because no state is saved or restored
 * here.
 */
package com.soltatro.spacerock.leftnav;

import android.view.View;

import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.spacerock.R;

import org.mockito.Mock;
import org.mockito.MockitoAnnotations;

public class LeftNavMessagesViewModelTest extends MySpaceTestCase {

    private LeftNavMessagesViewModel target;
    @Mock private ViewModelSerializer serializer;

    @Override
    protected void setUp() throws Exception {
        super.setUp();

        MockitoAnnotations.initMocks(this);

        target = new LeftNavMessagesViewModel(serializer);
    }

    /**
     * One instance goes from count 1 to count 0, so the second half also checks that the
     * highlighted values set by the first half are reverted.
     */
    public void testSetUnseenMessagesCount() {
        // Prepare
        int count = 1;

        // Act
        target.setUnseenMessagesCount(count);

        // Assert
        assertEquals(String.valueOf(count), target.unseenCount.getValue());
        assertEquals(View.VISIBLE, target.unseenCountVisibility.getValue().intValue());
        assertEquals(R.drawable.ic_menu_messages_active, target.iconResourceId.getValue().intValue());
        assertEquals(R.drawable.left_nav_row_new_messages_background, target.rowBackgroundResourceId.getValue().intValue());

        //Arrange
        count = 0;

        //Act
        target.setUnseenMessagesCount(count);

        //Assert
        assertEquals(String.valueOf(count), target.unseenCount.getValue());
        // At zero the text still reads "0", but the badge is GONE and the plain messages icon and
        // shared row background return.
        assertEquals(View.GONE, target.unseenCountVisibility.getValue().intValue());
        assertEquals(R.drawable.ic_menu_messages, target.iconResourceId.getValue().intValue());
        assertEquals(R.drawable.left_nav_row_background, target.rowBackgroundResourceId.getValue().intValue());
    }
}
