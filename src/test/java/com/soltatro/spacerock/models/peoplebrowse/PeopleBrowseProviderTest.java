/*
 * Unit-tests PeopleBrowseProviderImpl against a mocked ApiClient. The client's post is stubbed to
 * hand back a completed task holding a mocked ApiResponse, and that response is stubbed to return
 * a prepared one-element array. The test then calls getProfiles, verifies the request that reached
 * the client and checks the result.
 */
package com.soltatro.spacerock.models.peoplebrowse;

import android.test.AndroidTestCase;

import com.google.gson.JsonObject;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.ApiResponse;

import org.mockito.ArgumentMatcher;
import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class PeopleBrowseProviderTest extends AndroidTestCase {

    private PeopleBrowseProviderImpl target;

    @Mock
    ApiClient apiClient;

    @Mock
    ApiResponse getProfilesApiResponse;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        // Must run before the constructor call below; otherwise apiClient would still be null when
        // it is passed to the provider.
        MockitoAnnotations.initMocks(this);
        target = new PeopleBrowseProviderImpl(apiClient);
    }

    public void testGetProfilesSuccess() {
        final PeopleBrowseChartType chartType = PeopleBrowseChartType.Recommended;
        final int start = 0;
        final int max = 1;
        final int minAge = 18;
        final int maxAge = 50;
        final PeopleBrowseGender gender = PeopleBrowseGender.All;
        final PeopleBrowseProfileRole profileRole = PeopleBrowseProfileRole.Member;

        PeopleBrowseProfileDto[] expected = new PeopleBrowseProfileDto[1];
        PeopleBrowseProfileDto profileDto = new PeopleBrowseProfileDto();
        expected[0] = profileDto;

        Mockito.doReturn(expected).when(getProfilesApiResponse).getJsonObject(PeopleBrowseProfileDto[].class);

        // Any body is accepted here so that the stub always answers. The body itself is checked
        // afterwards by the verify call.
        Mockito.doReturn(Task.getCompleted(ApiResponse.class, getProfilesApiResponse)).when(apiClient).postJson(Matchers.eq("discover/people"), Matchers.any(Object.class));

        final PeopleBrowseProfileDto[] actual = target.getProfiles(chartType, start, max, minAge, maxAge, gender, profileRole).getValue();

        // Requires exactly one post to discover/people whose JsonObject body carries the
        // arguments. The ints are compared directly, gender as its int code 0 and profileRole as
        // the string "None". chartType is not part of this comparison.
        Mockito.verify(apiClient, Mockito.times(1)).postJson(Matchers.eq("discover/people"), Matchers.argThat(new ArgumentMatcher<JsonObject>() {
            @Override
            public boolean matches(Object o) {
                JsonObject data = (JsonObject) o;

                return data.get("start").getAsInt() == start &&
                        data.get("max").getAsInt() == max &&
                        data.get("minAge").getAsInt() == minAge &&
                        data.get("maxAge").getAsInt() == maxAge &&
                        data.get("gender").getAsInt() == gender.getValue() &&
                        data.get("profileRole").getAsString().equals(profileRole.getValue());
            }
        }));

        // The count of 1 matches the single-element array the mocked response returns.
        Assertions.assertNonNullItems(1, actual);
    }
}
