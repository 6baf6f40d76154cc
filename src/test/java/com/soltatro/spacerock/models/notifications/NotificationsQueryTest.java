/*
 * Checks that the NotificationsQuery constructor stores its count, queue and filter arguments
 * unchanged in the public count, queue and filterBy fields.
 */
package com.soltatro.spacerock.models.notifications;

import android.test.AndroidTestCase;

import com.soltatro.spacerock.notifications.NotificationsQuery;

public class NotificationsQueryTest extends AndroidTestCase{
	public void testConstructor(){
		int count = 20;
		NotificationsQueue queue = NotificationsQueue.ConnectRequest;
		NotificationsFilter filterBy = NotificationsFilter.PeopleConnections;
		
		NotificationsQuery query = new NotificationsQuery(count, queue, filterBy);
		assertEquals(count, query.count);
		assertEquals(queue, query.queue);
		assertEquals(filterBy, query.filterBy);
	}
}
