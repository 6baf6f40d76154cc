/*
 * Holds the parameters of one page request: how many notifications to fetch, from which queue and
 * with which filter. NotificationsViewModel.loadNotifications passes these to the provider
 * together with its own start offset.
 */
package com.soltatro.spacerock.notifications;

import com.soltatro.spacerock.models.notifications.NotificationsFilter;
import com.soltatro.spacerock.models.notifications.NotificationsQueue;

public class NotificationsQuery {

    public int count;
    public NotificationsQueue queue;
    public NotificationsFilter filterBy;

    public NotificationsQuery(int count, NotificationsQueue queue, NotificationsFilter filterBy) {

        this.count = count;
        this.queue = queue;
        this.filterBy = filterBy;
    }
}
