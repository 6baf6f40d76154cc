/*
 * Tests SettingsProviderImpl with a mocked ApiClient and ApiResponse: one test checks the profile
 * settings request and its parsed result, and two test the disconnect call when the post succeeds
 * and when it returns a faulted task.
 */
package com.soltatro.spacerock.models.settings;

import com.soltatro.android.http.RequestParams;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.ApiResponse;

import org.mockito.ArgumentMatcher;
import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class SettingsProviderTest extends MySpaceTestCase {

    @Mock
    private ApiResponse apiResponse;

    @Mock
    private ApiClient apiClient;

    private SettingsProvider provider;
    private ExternalConnectionsDto thirdPartyConnectionSettings;


    @Override
    protected void setUp() throws Exception {
        super.setUp();
        MockitoAnnotations.initMocks(this);
        this.thirdPartyConnectionSettings = new ExternalConnectionsDto();
        this.provider = new SettingsProviderImpl(this.apiClient);
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testGetThirdPartySettings() {
        String url = "settings/profile";

        // The stub accepts any non-null params so the call succeeds; the exact form content is
        // checked afterwards by the verify step.
        Mockito.doReturn(Task.getCompleted(ApiResponse.class, this.apiResponse)).when(this.apiClient).post(Matchers.eq(url), Matchers.notNull(RequestParams.class));
        Mockito.doReturn(this.thirdPartyConnectionSettings).when(this.apiResponse).getJsonObject(ExternalConnectionsDto.class);

        // Profile id 1 is what the params check in the verify step expects.
        assertSame(this.thirdPartyConnectionSettings, this.provider.getThirdPartySettings(1).getValue());

        Mockito.verify(this.apiClient, Mockito.times(1)).post(
            Matchers.eq(url), Matchers.argThat(new ArgumentMatcher<RequestParams>() {
            @Override
            public boolean matches(Object argument) {
                // Relies on RequestParams rendering itself as form text, which for profile 1 is
                // profileId=1.
                return argument.toString().equals("profileId=1");
            }
        }));

        Mockito.verify(this.apiResponse, Mockito.times(1)).getJsonObject(ExternalConnectionsDto.class);
    }

    public void testDisconnectThirdPartyConnectionSuccess() {
        String url = "thirdparty/disconnect/twitter";

        Mockito.doReturn(Task.getCompleted(ApiResponse.class, this.apiResponse)).when(this.apiClient).post(Matchers.eq(url));
        // isSuccess must return true, otherwise the provider returns false without ever parsing
        // the status.
        Mockito.doReturn(true).when(this.apiResponse).isSuccess();

        ExternalConnectionUpdateStatusDto status = new ExternalConnectionUpdateStatusDto();
        status.Success = true;
        Mockito.doReturn(status).when(this.apiResponse).getJsonObject(ExternalConnectionUpdateStatusDto.class);

        // assertSame works with true because autoboxing yields the cached Boolean.TRUE on both
        // sides.
        assertSame(true, this.provider.disconnectThirdPartyConnection("twitter").getValue());

        // times(1) also guards against the provider posting more than once.
        Mockito.verify(this.apiClient, Mockito.times(1)).post(Matchers.eq(url));
        Mockito.verify(this.apiResponse, Mockito.times(1)).getJsonObject(ExternalConnectionUpdateStatusDto.class);
    }

    public void testDisconnectThirdPartyConnectionFailure() {
        String url = "thirdparty/disconnect/twitter";

        // The post returns a task already faulted with a RuntimeException; isSuccess and
        // getJsonObject are left unstubbed, and the test expects that fault to surface from
        // waitForCompletion.
        Mockito.doReturn(Task.getFaulted(ApiResponse.class, new RuntimeException())).when(this.apiClient).post(Matchers.eq(url));

        Assertions.assertThrows(RuntimeException.class, new Runnable() { public void run() {
                provider.disconnectThirdPartyConnection("twitter").waitForCompletion();
        }});
    }
}
