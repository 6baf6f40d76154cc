/*
 * Unit test for ProfileProviderImpl with a mocked ApiClient and ApiResponse, checking the details
 * path and that the returned task yields a value.
 */
package com.soltatro.spacerock.models.profiles;

import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.ApiResponse;

import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class ProfileProviderTest extends MySpaceTestCase {
    @Mock ApiClient apiClient;
    @Mock ApiResponse apiResponse;
    private ProfileProviderImpl target;

    @Override
    protected void setUp() throws Exception {
      super.setUp();
      MockitoAnnotations.initMocks(this);

      target = new ProfileProviderImpl(apiClient);
    }

    public void testGetProfileDetailsSuccess() {
      ProfileDetailsDto expected = new ProfileDetailsDto();

      Mockito.doReturn(expected).when(apiResponse).getJsonObject(ProfileDetailsDto.class);
      // Stubs post for exactly "/ajax/a/details" to return an already completed task, so the
      // continuation has a response to read.
      Mockito.doReturn(Task.getCompleted(ApiResponse.class, apiResponse)).when(apiClient).post(Matchers.eq("/ajax/a/details"));

      ProfileDetailsDto actual = target.getProfileDetailsTask("a").getValue();

      // Confirms the provider built "/ajax/a/details" from "a" and posted exactly once.
      Mockito.verify(apiClient, Mockito.times(1)).post(Matchers.eq("/ajax/a/details"));

      assertNotNull(actual);
    }
}
