/*
 * Unit tests for NotificationsProviderImpl, with ApiClient and ApiResponse replaced by Mockito
 * mocks. Each test stubs getJsonObject to return a hand-built page and postJson to return
 * Task.getCompleted holding the mocked response. It then calls getNotifications and checks both
 * the JSON body posted to "notifications" and the paging fields of the returned page.
 */
package com.soltatro.spacerock.models.notifications;

import android.test.AndroidTestCase;

import com.google.gson.JsonObject;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.ApiResponse;

import org.mockito.ArgumentMatcher;
import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class NotificationsProviderTest extends AndroidTestCase{
	private NotificationsProvider target;
	@Mock
	ApiClient apiClient;
	@Mock
	ApiResponse notificationsApiResponse;
	
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// Must run before the constructor call below, so the @Mock fields are filled in before
		// apiClient is handed to the provider.
		MockitoAnnotations.initMocks(this);
		
		target = new NotificationsProviderImpl(apiClient);
	}
	
	public void testGetNotificationsSuccess(){
		// Arrange
		NotificationsPageDto expected = new NotificationsPageDto();
		expected.start = 1;
		expected.nextStart = 2;
		expected.totalRecords = 3;
		expected.unseen = 4;
		expected.items = new NotificationDto[1];

        NotificationDto item = new NotificationDto();
		item.id = "1";
		// The only item is a CommentImage while the filter is PeopleConnections, so applyFilter
		// drops it and items becomes an empty array. That is why the end of the test checks only
		// that items is non-null.
		item.notificationType = NotificationType.CommentImage;
		expected.items[0] = item;
		
		final int start = 0;
		final int count = 10;
		final NotificationsQueue type = NotificationsQueue.Generic;
		final NotificationsFilter filterBy = NotificationsFilter.PeopleConnections;
		
		Mockito.doReturn(expected).when(notificationsApiResponse).getJsonObject(NotificationsPageDto.class);
		// Matchers.any lets the stub answer whatever JSON body is posted; the body itself is
		// checked afterwards in verify.
		Mockito.doReturn(Task.getCompleted(ApiResponse.class, notificationsApiResponse)).when(apiClient).postJson(Matchers.eq("notifications"), Matchers.any(Object.class));
		
		// Act
		NotificationsPageDto actual = target.getNotifications(start, count, type, filterBy).getValue();
		
		// Assert
		Mockito.verify(apiClient, Mockito.times(1)).postJson(Matchers.eq("notifications"), Matchers.argThat(new ArgumentMatcher<JsonObject>(){
			@Override
			public boolean matches(Object data) {
				JsonObject json = (JsonObject)data;
				return json.get("start").getAsInt() == start &&
						json.get("max").getAsInt() == count &&
						json.get("type").getAsString().equals(type.toString()) &&
						json.get("filterBy").getAsString().equals(filterBy.toString());
			}
		}));
		// getJsonObject returns the very page stubbed above, and applyFilter changes only items,
		// so these paging fields come through unchanged.
		assertEquals(expected.start, actual.start);
		assertEquals(expected.nextStart, actual.nextStart);
		assertEquals(expected.totalRecords, actual.totalRecords);
		assertEquals(expected.unseen, actual.unseen);
		assertNotNull(actual.items);
	}
	
	public void testGetPeopleConnectNotificationsSuccess(){
		// Arrange
		NotificationsPageDto expected = new NotificationsPageDto();
		expected.start = 1;
		expected.nextStart = 2;
		expected.totalRecords = 3;
		expected.unseen = 4;
		expected.items = new NotificationDto[2];

        NotificationDto item1 = new NotificationDto();
		item1.id = "1";
		item1.notificationType = NotificationType.ConnectProfile;
		
		NotificationDto item2 = new NotificationDto();
		item2.id = "2";
		// Of the two items, only the ConnectProfile one matches PeopleConnections. The
		// ConnectImage item is removed, giving the length of 1 asserted at the end.
		item2.notificationType = NotificationType.ConnectImage;
		
		expected.items[0] = item1;
		expected.items[1] = item2;
		
		final int start = 0;
		final int count = 10;
		// With the ConnectRequest queue, the matcher expects "ConnectRequest" under type.
		final NotificationsQueue type = NotificationsQueue.ConnectRequest;
		final NotificationsFilter filterBy = NotificationsFilter.PeopleConnections;
		
		Mockito.doReturn(expected).when(notificationsApiResponse).getJsonObject(NotificationsPageDto.class);
		Mockito.doReturn(Task.getCompleted(ApiResponse.class, notificationsApiResponse)).when(apiClient).postJson(Matchers.eq("notifications"), Matchers.any(Object.class));
		
		// Act
		NotificationsPageDto actual = target.getNotifications(start, count, type, filterBy).getValue();
		
		// Assert
		Mockito.verify(apiClient, Mockito.times(1)).postJson(Matchers.eq("notifications"), Matchers.argThat(new ArgumentMatcher<JsonObject>(){
			@Override
			public boolean matches(Object data) {
				JsonObject json = (JsonObject)data;
				return json.get("start").getAsInt() == start &&
						json.get("max").getAsInt() == count &&
						json.get("type").getAsString().equals(type.toString()) &&
						json.get("filterBy").getAsString().equals(filterBy.toString());
			}
		}));
		assertEquals(expected.start, actual.start);
		assertEquals(expected.nextStart, actual.nextStart);
		assertEquals(expected.totalRecords, actual.totalRecords);
		assertEquals(expected.unseen, actual.unseen);
		assertNotNull(actual.items);
		assertEquals(1, actual.items.length);
	}
}
