/*
 * Registers and unregisters the device's push token with the backend API, and caches the token in
 * shared preferences together with the app versionCode and the session's login id. Network calls
 * go through ApiClient, and each continuation discards the ApiResponse so callers get a
 * Task<Void>. Preference reads and writes run inside Task.start on the background thread.
 * setCachedDeviceToken writes the three keys together and removeCachedDeviceToken clears them
 * together. getCachedDeviceToken hands back a cached token only when it matches the current login
 * and, if asked, the current build.
 */
package com.soltatro.spacerock.models.gcm;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.google.inject.Inject;
import com.soltatro.android.Func;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.ApiResponse;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.core.StringUtils;

final class DeviceTokenProviderImpl implements DeviceTokenProvider {

    /**
     * Tests stub and verify preferences by these keys. Changing a value means tokens cached under
     * the old key are no longer found.
     */
    final static String PROPERTY_GCM_REGISTRATION_ID = "GcmRegistrationId";
    final static String PROPERTY_GCM_REGISTERED_APP_VERSION = "GcmRegisteredAppVersion";
    final static String PROPERTY_GCM_REGISTERED_LOGIN_ID = "GcmRegisteredLoginId";

    private final ApiClient apiClient;
    private SharedPreferences sharedPreferences;
    private PackageInfo packageInfo;
    private Session session;

    @Inject
    public DeviceTokenProviderImpl(
            Session session,
            ApiClient apiClient,
            SharedPreferences sharedPreferences,
            PackageInfo packageInfo) {

        this.apiClient = apiClient;
        this.sharedPreferences = sharedPreferences;
        this.packageInfo = packageInfo;
        this.session = session;
    }

    /**
     * Builds the request with type 1, the token, the app versionName (for example "1.0.2") and the
     * OS release string, then posts it to "devicetokens". Unlike deleteDeviceToken, the token is
     * not validated here.
     */
    public Task<Void> saveDeviceToken(String deviceToken) {
        InsertDeviceTokenRequestContract data = new InsertDeviceTokenRequestContract();
        data.deviceTokenType = ANDROID_DEVICE_TOKEN_TYPE;
        data.deviceToken = deviceToken;
        data.appVersion = getAppVersionName();
        data.systemVersion = getSystemVersion();

        return apiClient
                .postJson("devicetokens", data)
                .continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD, Void.class, new ContinuationLogic<ApiResponse, Void>() {
                    @Override
                    public Void run(Task<ApiResponse> antecedent) {
                        // return nothing.
                        return null;
                    }
                });
    }

    /**
     * The check throws on the caller's thread before any task exists. A valid token is appended to
     * the path as is, so "regId" becomes "devicetokens/tokens/regId".
     */
    public Task<Void> deleteDeviceToken(String deviceToken) {

        if (StringUtils.isNullOrEmpty(deviceToken))
            throw new IllegalArgumentException("The argument registrationId must not be null or empty.");

        String path = "devicetokens/tokens/" + deviceToken;

        return apiClient
                .delete(path)
                .continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD, Void.class, new ContinuationLogic<ApiResponse, Void>() {
                    @Override
                    public Void run(Task<ApiResponse> antecedent) {
                        // Set result to void.
                        return null;
                    }
                });
    }

    /**
     * The checks run in order and each can return null early. First a missing token, then a login
     * mismatch, then (only when checkAppVersion is true) a version mismatch. For example, a stored
     * version 99 against a current versionCode of 100 yields null.
     */
    public Task<String> getCachedDeviceToken(final boolean checkAppVersion) {

        return Task.start(ExecutionLocale.BACKGROUND_THREAD, String.class, new Func<String>() {
            @Override
            public String run() {
                // read the stored registration key.
                final String registrationId = sharedPreferences.getString(PROPERTY_GCM_REGISTRATION_ID, null);

                if (registrationId == null) {
                    // there's no stored key.
                    return null;
                }

                // A missing login entry defaults to 0, so it matches only a current ownerLoginId
                // of 0.
                final int registeredLoginId = sharedPreferences.getInt(PROPERTY_GCM_REGISTERED_LOGIN_ID, 0);
                final int currentLoginId = session.getProfile().ownerLoginId;
                if (registeredLoginId != currentLoginId) {
                    // The stored key is not associated with the current login id.
                    return null;
                }

                if (checkAppVersion) {
                    // get app version.
                    final int registeredAppVersions = sharedPreferences.getInt(PROPERTY_GCM_REGISTERED_APP_VERSION, Integer.MIN_VALUE);
                    final int currentAppVersion = getAppVersion();
                    // if the app versions do not match then return null.
                    if (registeredAppVersions != currentAppVersion) {
                        // The registration id was created with an older version of the app.
                        return null;
                    }
                }

                // return the registration id.
                return registrationId;
            }
        });
    }

    /**
     * All three values go into one editor and are committed together, so the token is never stored
     * without its login id and version. commit() writes synchronously, which is why it runs inside
     * the background task.
     */
    public Task<Void> setCachedDeviceToken(final String registrationId) {
        return Task.start(ExecutionLocale.BACKGROUND_THREAD, Void.class, new Func<Void>() {
            @Override
            public Void run() {

                final int appVersion = getAppVersion();

                sharedPreferences.edit()
                        .putString(PROPERTY_GCM_REGISTRATION_ID, registrationId)
                        .putInt(PROPERTY_GCM_REGISTERED_APP_VERSION, appVersion)
                        .putInt(PROPERTY_GCM_REGISTERED_LOGIN_ID, session.getProfile().ownerLoginId).commit();

                return null;
            }
        });
    }

    /**
     * Removing the token key alone would already make getCachedDeviceToken return null at its
     * first check. The other two keys are removed so that no stale version or login values are
     * left behind.
     */
    public Task<Void> removeCachedDeviceToken() {
        return Task.start(ExecutionLocale.BACKGROUND_THREAD, Void.class, new Func<Void>() {
            @Override
            public Void run() {
                sharedPreferences.edit()
                        .remove(PROPERTY_GCM_REGISTRATION_ID)
                        .remove(PROPERTY_GCM_REGISTERED_APP_VERSION)
                        .remove(PROPERTY_GCM_REGISTERED_LOGIN_ID)
                        .commit();

                return null;
            }
        });
    }

    /**
     * versionName is the readable string sent to the server. getAppVersion's integer versionCode
     * is what the cache comparison uses.
     */
    private String getAppVersionName() {
        return packageInfo.versionName;
    }

    private String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    private int getAppVersion() {
        // versionCode is a positive integer that represents the version of the application code relative to other versions. The value is used to compare two version of an application against one another.
        return packageInfo.versionCode;
    }
}
