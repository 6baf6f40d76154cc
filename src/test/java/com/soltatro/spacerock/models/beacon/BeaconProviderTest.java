/*
 * Unit test for BeaconProviderImpl.sendBeacon with a mocked ApiClient. Its postJson on /beacon/v3
 * returns a completed task holding a null response. The test sends a beacon with action View and
 * checks that postJson was called exactly once with a JSON object carrying actionText and
 * directObjectEntityKeyText.
 */
package com.soltatro.spacerock.models.beacon;

import android.test.AndroidTestCase;

import com.google.gson.JsonObject;
import com.soltatro.android.mvvm.errorhandling.ErrorHandler;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.ApiResponse;

import org.mockito.ArgumentMatcher;
import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class BeaconProviderTest extends AndroidTestCase {

    private BeaconProviderImpl target;

    @Mock
    ApiClient apiClient;

    @Mock
    ErrorHandler errorHandler;

    @Override
    protected void setUp() throws Exception {

        super.setUp();
        MockitoAnnotations.initMocks(this);
        target = new BeaconProviderImpl(apiClient);
    }

    public void testSendBeacon() {
        Mockito.doReturn(Task.getCompleted(ApiResponse.class, null)).when(apiClient).postJson(Matchers.eq("/beacon/v3"), Matchers.any(Object.class));

        // Every other field is null except beaconVersionValue, so the posted JSON holds only
        // actionText, beaconVersionValue and directObjectEntityKeyText.
        target.sendBeacon(new BeaconBase() {
            @Override
            public BeaconActionText getActionText() {
                return BeaconActionText.View;
            }

            @Override
            public String getDirectObjectEntityKeyText() {
                return "directObjectEntityKeyText";
            }
        });
        Mockito.verify(apiClient, Mockito.times(1)).postJson(Matchers.eq("/beacon/v3"), Matchers.argThat(new ArgumentMatcher<JsonObject>() {
            @Override
            public boolean matches(Object o) {
                // The posted argument is read back as a JsonObject, and its two properties are
                // taken as strings.
                JsonObject data = (JsonObject) o;
                return data.get("actionText").getAsString() == "View" &&
                data.get("directObjectEntityKeyText").getAsString() == "directObjectEntityKeyText";
            }
        }));
    }
}
