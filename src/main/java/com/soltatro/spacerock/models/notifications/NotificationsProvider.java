package com.soltatro.spacerock.models.notifications;

import com.soltatro.android.threading.Task;

/**
 * Bound to NotificationsProviderImpl in NotificationsModelsModule. A page's nextStart can be
 * passed as start to fetch the following page.
 */
public interface NotificationsProvider {
	/**
	 * Gets notifications.
	 * @param start Starting index of the data.
	 * @param limit Maximum number of records to fetch.
	 * @param queue Queue of data to return.
	 * @param filter Filter of data to return.
	 * @return Task which will return the paged set of notification data.
	 */
	Task<NotificationsPageDto> getNotifications(int start, int limit, NotificationsQueue queue, NotificationsFilter filter);
}
