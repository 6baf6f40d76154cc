/*
 * Contract for handling one push message's Bundle extras as a Task.
 */
package com.soltatro.spacerock.models.gcm;

import android.os.Bundle;

import com.soltatro.android.threading.Task;

public interface GcmHandlerStrategy {
    Task<Void> handle(Bundle extras);
}
