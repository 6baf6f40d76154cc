/*
 * Tests NewMessageGcmHandlerStrategy.handle with a mocked serializer, navigation helper and
 * notification manager. setUp prepares a message from "Sample Author" in conversation 1 and leaves
 * the author image URL unset.
 */
package com.soltatro.spacerock.models.gcm;

import static org.mockito.Matchers.any;
import static org.mockito.Matchers.eq;
import static org.mockito.Mockito.argThat;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.soltatro.android.json.JsonSerializer;
import com.soltatro.android.json.testing.JsonTestingSerializer;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.spacerock.messages.ConversationNavigationDto;
import com.soltatro.spacerock.navigation.NavigationHelper;
import com.soltatro.spacerock.navigation.NavigationTarget;

import org.mockito.ArgumentMatcher;
import org.mockito.Mock;
import org.mockito.MockitoAnnotations;

public class NewMessageGcmHandlerStrategyTest extends MySpaceTestCase {
	@Mock private NavigationHelper navigationHelper;
	@Mock private JsonSerializer serializer;
	@Mock private NotificationManager manager;
	private NewMessageGcmHandlerStrategy target;
	private GcmNewMessageDto newMessage;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		MockitoAnnotations.initMocks(this);
		newMessage = new GcmNewMessageDto();
		newMessage.authorFullName = "Sample Author";
		newMessage.message = "Hello world";
		newMessage.conversationId = 1;
		target = new NewMessageGcmHandlerStrategy(getContext(), manager, navigationHelper, serializer);
	}

	public void testHandle() {
		// The serializer is a mock, so this JSON only serves as the key its stub matches on;
		// handle receives newMessage directly.
		String dataJson = JsonTestingSerializer.toJson(getContext(), newMessage);
		Bundle data = new Bundle();
		data.putString("data", dataJson);
		when(serializer.fromJson(dataJson, GcmNewMessageDto.class))
			.thenReturn(newMessage);
		when(navigationHelper.buildNavigationIntent(eq(getContext()),
			eq(NavigationTarget.MESSAGES_CONVERSATION), any(ConversationNavigationDto.class)))
			.thenReturn(new Intent());
		// waitForCompletion covers the case where the notification is posted from a background
		// task.
		target.handle(data).waitForCompletion();
		// The matcher requires the navigation dto to carry the message's conversation id, with the
		// author's full name as its title.
		verify(navigationHelper).buildNavigationIntent(eq(getContext()),
			eq(NavigationTarget.MESSAGES_CONVERSATION), argThat(new ArgumentMatcher<ConversationNavigationDto>() {
			@Override
			public boolean matches(Object argument) {
				ConversationNavigationDto nav = (ConversationNavigationDto) argument;
				return nav.conversationId == newMessage.conversationId
					&& nav.conversationTitle.equals(newMessage.authorFullName);
			}
		}));
		// Any id and any notification are accepted; the check is only that exactly one
		// notification was posted.
		verify(manager).notify(any(Integer.class), any(Notification.class));
	}
}
