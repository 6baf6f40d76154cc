/*
 * Turns a new-message push into a system notification. handle parses the "data" extra into a
 * GcmNewMessageDto and builds a navigation intent carrying the conversation id and author name. It
 * wraps that intent in a PendingIntent and fills a NotificationCompat builder with ticker, title,
 * body text and a big-text style. When the message has an author image URL, the image is loaded
 * with Picasso on a background thread and the notification is posted from there; otherwise it is
 * posted at once. Both paths use NEW_MESSAGE_ID, so a newer message notification replaces the
 * previous one.
 */
package com.soltatro.spacerock.models.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.inject.Inject;
import com.soltatro.android.Func;
import com.soltatro.android.json.JsonSerializer;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.messages.ConversationNavigationDto;
import com.soltatro.spacerock.models.core.StringUtils;
import com.soltatro.spacerock.navigation.NavigationHelper;
import com.soltatro.spacerock.navigation.NavigationTarget;
import com.squareup.picasso.Picasso;

import java.io.IOException;

final class NewMessageGcmHandlerStrategy implements GcmHandlerStrategy {
	private final Context context;
	private final NotificationManager notificationManager;
	private final NavigationHelper navigationHelper;
	private final JsonSerializer serializer;

	@Inject
	public NewMessageGcmHandlerStrategy(
		Context context,
		NotificationManager notificationManager,
		NavigationHelper navigationHelper,
		JsonSerializer serializer) {
		this.notificationManager = notificationManager;
		this.context = context;
		this.navigationHelper = navigationHelper;
		this.serializer = serializer;
	}

	@Override
	public Task<Void> handle(Bundle extras) {
		// The "data" extra must hold the JSON payload, because every field read below comes from
		// this parsed object.
		final GcmNewMessageDto newMessage = serializer.fromJson(extras.getString("data"), GcmNewMessageDto.class);
		ConversationNavigationDto navigationDto = new ConversationNavigationDto();
		navigationDto.conversationId = newMessage.conversationId;
		navigationDto.conversationTitle = newMessage.authorFullName;
		Intent targetIntent
			= navigationHelper.buildNavigationIntent(context, NavigationTarget.START, navigationDto);
		PendingIntent intent
			= PendingIntent.getActivity(context, 0, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
		style.bigText(newMessage.message);

		// The builder is final because the background task finishes configuring it. Auto-cancel
		// removes the notification once it is tapped.
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setTicker(context
			.getString(R.string.messages_new_message_gcm_notification_ticker, newMessage.authorFullName))
			.setContentTitle(context
				.getString(R.string.messages_new_message_gcm_notification_title, newMessage.authorFullName))
			.setContentText(newMessage.message)
			.setSmallIcon(R.drawable.ic_launcher)
			.setContentIntent(intent)
			.setAutoCancel(true)
			.setStyle(style);

		Task task;
		if (StringUtils.isNotNullOrEmpty(newMessage.authorImageUrl)) {
			// The author image is fetched off the main thread before the notification is shown
			task = Task.start(ExecutionLocale.BACKGROUND_THREAD, Void.class, new Func<Void>() {
				@Override
				public Void run() {
					Bitmap bitmap = null;
					try {
						// Picasso's get() blocks until the bitmap is loaded. If it throws
						// IOException, setLargeIcon is skipped and the notification is still
						// posted without the author image.
						bitmap = Picasso.with(context).load(newMessage.authorImageUrl).get();
						builder.setLargeIcon(bitmap);
					} catch (IOException e) {
					}
					notificationManager.notify(GcmNotificationTypes.NEW_MESSAGE_ID, builder.build());
					return null;
				}
			});
		} else {
			// Without an image URL the notification is posted synchronously and an
			// already-completed task is returned.
			notificationManager.notify(GcmNotificationTypes.NEW_MESSAGE_ID, builder.build());
			task = Task.getCompleted(Void.class, null);
		}
		return task;
	}
}
