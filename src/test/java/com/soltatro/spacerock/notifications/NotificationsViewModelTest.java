/*
 * Tests NotificationsViewModel.loadNotifications with a mocked provider, mapper, serializer and
 * progress logic. setUp builds a five-item page with nextStart 6 and makes toggleProgress complete
 * at once, so the whole chain runs. The first test checks that all five items are appended, that
 * the provider is called once with start 0 and the query's values, and that progress goes on and
 * then off. The second checks that null mapper results are left out of the list.
 */
package com.soltatro.spacerock.notifications;

import android.test.AndroidTestCase;

import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.notifications.NotificationDto;
import com.soltatro.spacerock.models.notifications.NotificationsFilter;
import com.soltatro.spacerock.models.notifications.NotificationsPageDto;
import com.soltatro.spacerock.models.notifications.NotificationsProvider;
import com.soltatro.spacerock.models.notifications.NotificationsQueue;

import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class NotificationsViewModelTest extends AndroidTestCase {
    private NotificationsViewModel target;

    @Mock
    private NotificationsProvider notificationsProvider;

    @Mock
    private NotificationsMapper notificationMapper;

    @Mock
    private ViewModelSerializer serializer;

    @Mock
    private ViewLogic<Boolean, Void> toggleLogic;

    private NotificationsPageDto notificationsDto;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        MockitoAnnotations.initMocks(this);

        notificationsDto = new NotificationsPageDto();
        // A positive nextStart keeps hasMore true after the load, though neither test asserts it.
        notificationsDto.nextStart = 6;
        notificationsDto.items = new NotificationDto[]{
                new NotificationDto(), new NotificationDto(), new NotificationDto(), new NotificationDto(),
                new NotificationDto()
        };

        target = new NotificationsViewModel(notificationsProvider, notificationMapper, serializer);
        // toggleProgress needs logic before execute runs. This stub returns a completed task, so
        // the continuations after it can proceed.
        Mockito.doReturn(Task.getCompleted(Void.class, null)).when(toggleLogic).execute(Matchers.any(Boolean.class));
        target.toggleProgress.setLogic(toggleLogic);
    }

    public void testLoadNotifications() {

        // A fresh view model starts at offset 0, so the provider stub is keyed on start 0.
        int start = 0;
        int max = 5;
        NotificationsQueue queueType = NotificationsQueue.Generic;
        NotificationsFilter filterBy = NotificationsFilter.PeopleConnections;
        NotificationsQuery query = new NotificationsQuery(max, queueType, filterBy);

        Mockito.doReturn(Task.getCompleted(NotificationsPageDto.class, notificationsDto)).when(notificationsProvider)
                .getNotifications(Matchers.eq(start), Matchers.eq(max), Matchers.eq(queueType), Matchers.eq(filterBy));

        NotificationViewModel notification = new NotificationViewModel();
        Mockito.doReturn(notification).when(notificationMapper).map(Matchers.any(NotificationDto.class));

        // Blocks until the chain, including the final progress-off step, has finished, so the
        // assertions see the final state.
        target.loadNotifications.execute(query).waitForCompletion();

        assertEquals(notificationsDto.items.length, target.notifications.getList().size());
        // times(1) confirms that one execute makes exactly one provider request.
        Mockito.verify(notificationsProvider, Mockito.times(1)).getNotifications(Matchers.eq(start), Matchers.eq(query.count), Matchers.eq(query.queue), Matchers.eq(query.filterBy));
        Mockito.verify(toggleLogic).execute(true);
        Mockito.verify(toggleLogic).execute(false);
    }

    public void testLoadNotificationRemoveNullNotifications() {

        int start = 0;
        int max = 5;
        NotificationsQueue queueType = NotificationsQueue.Generic;
        NotificationsFilter filterBy = NotificationsFilter.PeopleConnections;
        NotificationsQuery query = new NotificationsQuery(max, queueType, filterBy);

        // The same instance fills slots 0 and 1, so one stub covers both.
        NotificationDto notificationToNull = new NotificationDto();
        notificationsDto.items[0] = notificationToNull;
        notificationsDto.items[1] = notificationToNull;

        Mockito.doReturn(Task.getCompleted(NotificationsPageDto.class, notificationsDto)).when(notificationsProvider)
                .getNotifications(Matchers.eq(start), Matchers.eq(max), Matchers.eq(queueType), Matchers.eq(filterBy));

        NotificationViewModel notification = new NotificationViewModel();

        Mockito.doReturn(notification).when(notificationMapper).map(Matchers.any(NotificationDto.class));
        // Stubbed after the any() stub, so for notificationToNull this later stubbing wins and
        // returns null, while the other items still map to notification.
        Mockito.doReturn(null).when(notificationMapper).map(Matchers.eq(notificationToNull));

        target.loadNotifications.execute(query).waitForCompletion();

        // Five items, two mapped to null, leave three in the list.
        assertEquals(notificationsDto.items.length - 2, target.notifications.getList().size());
    }
}
