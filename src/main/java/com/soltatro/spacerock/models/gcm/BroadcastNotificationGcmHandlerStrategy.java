/*
 * Shows a status-bar notification for a broadcast push message and returns a Task that is already
 * complete, since all the work happens on the calling thread. Tapping the notification opens the
 * START navigation target. The notification text comes from the "message" entry of the push
 * extras.
 */
package com.soltatro.spacerock.models.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.inject.Inject;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.navigation.NavigationHelper;
import com.soltatro.spacerock.navigation.NavigationTarget;

public class BroadcastNotificationGcmHandlerStrategy implements GcmHandlerStrategy {

    private final NotificationManager notificationManager;
    private final Context context;
    private final NavigationHelper navigationHelper;

    @Inject
    public BroadcastNotificationGcmHandlerStrategy(Context context, NotificationManager notificationManager, NavigationHelper navigationHelper) {
        this.notificationManager = notificationManager;
        this.context = context;
        this.navigationHelper = navigationHelper;
    }

    @Override
    public Task<Void> handle(Bundle extras) {

        Intent targetIntent = navigationHelper.buildNavigationIntent(context, NavigationTarget.START, null);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
        // refreshes its extras rather than adding a new one.
        PendingIntent intent = PendingIntent.getActivity(context, 0, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentIntent(intent);
        builder.setContentTitle("Myspace");
        builder.setContentText(extras.getString("message"));
        builder.setSmallIcon(R.drawable.logo);

        // The fixed id 1 means a newer broadcast replaces the notification already shown instead
        // of stacking beside it.
        notificationManager.notify(1, builder.build());

        return Task.getCompleted(Void.class, null);
    }
}
