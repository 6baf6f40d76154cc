package com.soltatro.spacerock.models.gcm;

import com.soltatro.android.threading.Task;

/**
 * Provides functionality for the GCM device token.
 *
 */
public interface DeviceTokenProvider {

    /** The device token type used for Android devices. */
    int ANDROID_DEVICE_TOKEN_TYPE = 1;

    /**
     * Registers the device token with the service.
     * @param deviceToken The device token.
     * @return A task.
     */
    Task<Void> saveDeviceToken(String deviceToken);

    /**
     * Unregisters the device token with the service.
     * @param deviceToken The device token to unregister.
     * @return A task.
     */
    Task<Void> deleteDeviceToken(String deviceToken);

    /**
     * Gets the GCM registration id from user preferences but checks it against the current app version
     * before returning the value.
     * @param checkAppVersion if set to true will verify registration id was created
     *                        based on the current installed version of the application.
     * @return The GCM registration id or null if no id exists.
     */
    Task<String> getCachedDeviceToken(boolean checkAppVersion);

    /**
     * Stores the GCM registration id in user preferences together with the current app version and login id.
     * @param deviceToken The registration id.
     * @return A task.
     */
    Task<Void> setCachedDeviceToken(String deviceToken);

    /**
     * Removes any cached registrationId from preferences.
     * @return A task.
     */
    Task<Void> removeCachedDeviceToken();
}
