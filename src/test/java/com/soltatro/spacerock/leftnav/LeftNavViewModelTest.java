/*
 * Checks that LeftNavViewModel's count commands reach the messages row. Every collaborator is a
 * Mockito mock, and the counters provider and messages view model are stubbed to return already
 * completed tasks. Each test executes a command, waits for its task and verifies the forwarded
 * calls.
 */
package com.soltatro.spacerock.leftnav;

import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import android.content.res.Resources;

import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.counters.CountersProvider;
import com.soltatro.spacerock.models.counters.UnseenCountsDto;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.media.PlayerNavigator;
import com.soltatro.spacerock.models.media.RadioStateProvider;
import com.soltatro.spacerock.navigation.Navigator;

import org.mockito.Mock;
import org.mockito.MockitoAnnotations;

public class LeftNavViewModelTest extends MySpaceTestCase {

    private LeftNavViewModel target;

    @Mock private LeftNavMessagesViewModel messagesViewModel;
    @Mock private CountersProvider countersProvider;
    @Mock private ViewModelSerializer serializer;
    @Mock private Navigator navigator;
    @Mock private PlayerNavigator playerNavigation;
    @Mock private Resources resources;
    @Mock private Session session;
    @Mock private ImageInfoUtils imageInfoUtils;
    @Mock private RadioStateProvider radioStateProvider;
    private UnseenCountsDto unseenCounts;

    @Override
    protected void setUp() throws Exception {
        super.setUp();

        MockitoAnnotations.initMocks(this);

        // Uses a real DTO rather than a mock, so the test can set unseenMessagesQuantity directly
        // before stubbing.
        unseenCounts = new UnseenCountsDto();
        target = new LeftNavViewModel(messagesViewModel, countersProvider, serializer, navigator, playerNavigation, resources, session, imageInfoUtils, radioStateProvider);
    }

    public void testLoadUnseenCounts() {
        // Prepare
        unseenCounts.unseenMessagesQuantity = 2;
        // Returning already completed tasks lets the continuation inside loadUnseenCounts run
        // without a real fetch. Stubbing the child with the exact quantity 2 ties the verification
        // below to the value read from the DTO.
        when(countersProvider.getUnseenCounts()).thenReturn(Task.getCompleted(UnseenCountsDto.class, unseenCounts));
        when(messagesViewModel.setUnseenMessagesCount(unseenCounts.unseenMessagesQuantity)).thenReturn(Task.getCompleted(Void.class, null));

        // Act & Assert
        target.loadUnseenCounts.execute(null).waitForCompletion();
        // Verifies both ends of the chain: one fetch, then the child receiving the same quantity
        // of 2 that was placed in the DTO.
        verify(countersProvider).getUnseenCounts();
        verify(messagesViewModel).setUnseenMessagesCount(unseenCounts.unseenMessagesQuantity);
    }

    public void testSetUnseenMessagesCount() {
        // Prepare
        int count = 1;
        // The stub is needed because the command returns the child's task and the test then calls
        // waitForCompletion on it; an unstubbed mock would return null here.
        when(messagesViewModel.setUnseenMessagesCount(count)).thenReturn(Task.getCompleted(Void.class, null));

        // Act & Assert
        target.setUnseenMessagesCount.execute(count).waitForCompletion();
        verify(messagesViewModel).setUnseenMessagesCount(count);
    }
}
