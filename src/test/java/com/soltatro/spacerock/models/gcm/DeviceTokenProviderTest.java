/*
 * Unit tests for DeviceTokenProviderImpl, built directly from Mockito mocks of the API client,
 * preferences, editor, session and package info. Network tests stub ApiClient to return completed
 * tasks and then verify the request path or body. Cache-read tests stub the three preference keys
 * and check both the returned token and how often each key was read, which pins down the order in
 * which the checks exit early. Cache-write tests verify the editor calls.
 */
package com.soltatro.spacerock.models.gcm;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.ApiResponse;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.profiles.ProfileDto;

import org.mockito.ArgumentMatcher;
import org.mockito.Mock;
import org.mockito.MockitoAnnotations;

import static org.mockito.Matchers.any;
import static org.mockito.Matchers.argThat;
import static org.mockito.Matchers.eq;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

public class DeviceTokenProviderTest
        extends MySpaceTestCase {

    @Mock
    private ApiClient apiClient;

    @Mock
    private SharedPreferences sharedPreferences;

    @Mock
    private PackageInfo packageInfo;

    @Mock
    private Session session;

    private ProfileDto sessionProfile;

    private DeviceTokenProvider target;

    private int appVersion;

    @Mock
    private SharedPreferences.Editor editor;

    @Mock
    private ApiResponse apiResponse;

    @Override
    protected void setUp()
            throws Exception {
        super.setUp();
        MockitoAnnotations.initMocks(this);
        // Constructed directly rather than through Guice, so every dependency is a mock set up
        // below.
        target = new DeviceTokenProviderImpl(session, apiClient, sharedPreferences, packageInfo);

        // create session profile
        sessionProfile = new ProfileDto();
        // Login id 1 is the current login that the stored login id must equal in the cache-read
        // tests.
        sessionProfile.ownerLoginId = 1;

        // The implementation reads ownerLoginId through getProfile(), so this stub supplies the
        // value 1 to both the read and write paths.
        when(session.getProfile()).thenReturn(sessionProfile);

        // stub the shared preference editor.
        when(sharedPreferences.edit()).thenReturn(editor);

        // versionCode and versionName are public fields, so they are set on the mock directly.
        // appVersion copies 100 for the stubs and assertions.
        packageInfo.versionCode = 100;
        packageInfo.versionName = "1.0.2";
        appVersion = packageInfo.versionCode;
    }

    /**
     * Stubs postJson with a completed task so saveDeviceToken resolves without a network call. It
     * then checks each field of the posted request.
     */
    public void testInsertDeviceToken() {
        // ARRANGE
        when(apiClient.postJson(eq("devicetokens"), any(InsertDeviceTokenRequestContract.class)))
                .thenReturn(Task.getCompleted(ApiResponse.class, apiResponse));

        // ACT
        target.saveDeviceToken("reg id").getValue();

        // ASSERT
        verify(apiClient).postJson(eq("devicetokens"), argThat(new ArgumentMatcher<InsertDeviceTokenRequestContract>() {
            @Override
            public boolean matches(Object o) {
                // argThat hands over an Object, so the matcher casts it back to the request type
                // before reading its fields.
                InsertDeviceTokenRequestContract request = (InsertDeviceTokenRequestContract) o;
                return (request.deviceToken == "reg id")
                        && (packageInfo.versionName.equals(request.appVersion))
                        && (request.deviceTokenType == DeviceTokenProvider.ANDROID_DEVICE_TOKEN_TYPE)
                        && (request.systemVersion.equals(Build.VERSION.RELEASE));
            }
        }));
    }

    /**
     * The stubbed and verified path is "devicetokens/tokens/" followed by the token "regId".
     */
    public void testDeleteDeviceToken() {
        // ARRANGE.
        when(apiClient.delete("devicetokens/tokens/regId"))
                .thenReturn(Task.getCompleted(ApiResponse.class, apiResponse));

        // ACT
        target.deleteDeviceToken("regId").getValue();

        // ASSERT
        verify(apiClient).delete("devicetokens/tokens/regId");
    }

    /**
     * Happy path: a stored "regId", stored login 1 equal to the profile's 1, and stored version
     * 100 equal to versionCode 100. All checks pass and "regId" comes back.
     */
    public void testGetCachedDeviceToken() {
        // ARRANGE
        when(sharedPreferences.getString(eq(DeviceTokenProviderImpl.PROPERTY_GCM_REGISTRATION_ID), any(String.class))).thenReturn("regId");
        when(sharedPreferences.getInt(eq(DeviceTokenProviderImpl.PROPERTY_GCM_REGISTERED_LOGIN_ID), any(Integer.class))).thenReturn(sessionProfile.ownerLoginId);
        when(sharedPreferences.getInt(eq(DeviceTokenProviderImpl.PROPERTY_GCM_REGISTERED_APP_VERSION), any(Integer.class))).thenReturn(appVersion);

        // ACT
        String value = target.getCachedDeviceToken(true).getValue();

        // ASSERT
        assertEquals("regId", value);
        // times(1) on each key shows that every preference is read exactly once on the full path.
        verify(sharedPreferences, times(1)).getString(eq(DeviceTokenProviderImpl.PROPERTY_GCM_REGISTRATION_ID), any(String.class));
        verify(sharedPreferences, times(1)).getInt(eq(DeviceTokenProviderImpl.PROPERTY_GCM_REGISTERED_LOGIN_ID), any(Integer.class));
        verify(sharedPreferences, times(1)).getInt(eq(DeviceTokenProviderImpl.PROPERTY_GCM_REGISTERED_APP_VERSION), any(Integer.class));
    }

    /**
     * With no stored token the method returns before any getInt call, which the times(0) checks
     * confirm.
     */
    public void testGetCachedDeviceTokenNoStoredKey() {
        // ARRANGE
        when(sharedPreferences.getString(eq(DeviceTokenProviderImpl.PROPERTY_GCM_REGISTRATION_ID), any(String.class))).thenReturn(null);

        // ACT
        String value = target.getCachedDeviceToken(true).getValue();

        // ASSERT
        assertNull(value);
        verify(sharedPreferences, times(1)).getString(eq(DeviceTokenProviderImpl.PROPERTY_GCM_REGISTRATION_ID), any(String.class));
        verify(sharedPreferences, times(0)).getInt(eq(DeviceTokenProviderImpl.PROPERTY_GCM_REGISTERED_LOGIN_ID), any(Integer.class));
        verify(sharedPreferences, times(0)).getInt(eq(DeviceTokenProviderImpl.PROPERTY_GCM_REGISTERED_APP_VERSION), any(Integer.class));
    }

    public void testGetCachedDeviceTokenDifferentOwnerId() {
        // ARRANGE
        when(sharedPreferences.getString(eq(DeviceTokenProviderImpl.PROPERTY_GCM_REGISTRATION_ID), any(String.class))).thenReturn("regId");
        // Integer.MAX_VALUE differs from the profile's login id 1, so the login check returns
        // null.
        when(sharedPreferences.getInt(eq(DeviceTokenProviderImpl.PROPERTY_GCM_REGISTERED_LOGIN_ID), any(Integer.class))).thenReturn(Integer.MAX_VALUE);
        when(sharedPreferences.getInt(eq(DeviceTokenProviderImpl.PROPERTY_GCM_REGISTERED_APP_VERSION), any(Integer.class))).thenReturn(appVersion);

        // ACT
        String value = target.getCachedDeviceToken(true).getValue();

        // ASSERT
        assertNull(value);
        // Only the login read is verified, because the method returns before it reaches the
        // version read.
        verify(sharedPreferences, times(1)).getInt(eq(DeviceTokenProviderImpl.PROPERTY_GCM_REGISTERED_LOGIN_ID), any(Integer.class));
    }

    public void testGetCachedDeviceTokenExpiredAppVersion() {
        // ARRANGE
        when(sharedPreferences.getString(eq(DeviceTokenProviderImpl.PROPERTY_GCM_REGISTRATION_ID), any(String.class))).thenReturn("regId");
        when(sharedPreferences.getInt(eq(DeviceTokenProviderImpl.PROPERTY_GCM_REGISTERED_LOGIN_ID), any(Integer.class))).thenReturn(sessionProfile.ownerLoginId);
        // A stored version of Integer.MAX_VALUE differs from versionCode 100, so the version check
        // returns null.
        when(sharedPreferences.getInt(eq(DeviceTokenProviderImpl.PROPERTY_GCM_REGISTERED_APP_VERSION), any(Integer.class))).thenReturn(Integer.MAX_VALUE);

        // ACT
        String value = target.getCachedDeviceToken(true).getValue();

        // ASSERT
        assertNull(value);
        verify(sharedPreferences, times(1)).getInt(eq(DeviceTokenProviderImpl.PROPERTY_GCM_REGISTERED_APP_VERSION), any(Integer.class));
    }

    public void testGetCachedDeviceTokenNoAppVersionCheck() {
        // ARRANGE
        when(sharedPreferences.getString(eq(DeviceTokenProviderImpl.PROPERTY_GCM_REGISTRATION_ID), any(String.class))).thenReturn("regId");
        // This stub would fail the version check, but with checkAppVersion false the version key
        // is never read, as times(0) shows.
        when(sharedPreferences.getInt(eq(DeviceTokenProviderImpl.PROPERTY_GCM_REGISTERED_APP_VERSION), any(Integer.class))).thenReturn(Integer.MAX_VALUE);
        when(sharedPreferences.getInt(eq(DeviceTokenProviderImpl.PROPERTY_GCM_REGISTERED_LOGIN_ID), any(Integer.class))).thenReturn(sessionProfile.ownerLoginId);

        // ACT
        String value = target.getCachedDeviceToken(false).getValue();

        // ASSERT
        assertEquals("regId", value);
        verify(sharedPreferences, times(1)).getString(eq(DeviceTokenProviderImpl.PROPERTY_GCM_REGISTRATION_ID), any(String.class));
        verify(sharedPreferences, times(0)).getInt(eq(DeviceTokenProviderImpl.PROPERTY_GCM_REGISTERED_APP_VERSION), any(Integer.class));
    }

    /**
     * Each editor stub returns the editor itself. Without them, Mockito's default null from
     * putString would break the method's call chain.
     */
    public void testSetCachedDeviceToken() {
        // ARRANGE
        when(editor.putString(DeviceTokenProviderImpl.PROPERTY_GCM_REGISTRATION_ID, "regId")).thenReturn(editor);
        when(editor.putInt(DeviceTokenProviderImpl.PROPERTY_GCM_REGISTERED_APP_VERSION, appVersion)).thenReturn(editor);
        when(editor.putInt(DeviceTokenProviderImpl.PROPERTY_GCM_REGISTERED_LOGIN_ID, sessionProfile.ownerLoginId)).thenReturn(editor);

        // ACT
        target.setCachedDeviceToken("regId").getValue();

        // ASSERT
        verify(editor).putString(DeviceTokenProviderImpl.PROPERTY_GCM_REGISTRATION_ID, "regId");
        verify(editor).putInt(DeviceTokenProviderImpl.PROPERTY_GCM_REGISTERED_APP_VERSION, appVersion);
        verify(editor).putInt(DeviceTokenProviderImpl.PROPERTY_GCM_REGISTERED_LOGIN_ID, sessionProfile.ownerLoginId);
    }

    /**
     * The remove stubs return the editor for the same chaining reason. An unstubbed commit()
     * returns false, which the method ignores.
     */
    public void testRemoveCachedDeviceToken() {
        // ARRANGE
        when(editor.remove(DeviceTokenProviderImpl.PROPERTY_GCM_REGISTRATION_ID)).thenReturn(editor);
        when(editor.remove(DeviceTokenProviderImpl.PROPERTY_GCM_REGISTERED_APP_VERSION)).thenReturn(editor);
        when(editor.remove(DeviceTokenProviderImpl.PROPERTY_GCM_REGISTERED_LOGIN_ID)).thenReturn(editor);

        // ACT
        target.removeCachedDeviceToken().getValue();

        // ASSERT
        verify(editor).remove(DeviceTokenProviderImpl.PROPERTY_GCM_REGISTRATION_ID);
        verify(editor).remove(DeviceTokenProviderImpl.PROPERTY_GCM_REGISTERED_APP_VERSION);
        verify(editor).remove(DeviceTokenProviderImpl.PROPERTY_GCM_REGISTERED_LOGIN_ID);
    }
}
