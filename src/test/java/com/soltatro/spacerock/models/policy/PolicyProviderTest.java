/*
 * Unit tests for PolicyProviderImpl.acceptTermsOfService with a mocked ApiClient and ApiResponse.
 * Each test stubs post to return an already finished Task, so the continuation runs without real
 * network work. The tests then check either the confirmed result or that a failed post surfaces as
 * an exception.
 */
package com.soltatro.spacerock.models.policy;

import com.soltatro.android.http.RequestParams;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.ApiResponse;

import org.mockito.Mock;
import org.mockito.MockitoAnnotations;

import static com.soltatro.android.testing.Assertions.assertThrows;
import static org.mockito.Matchers.eq;
import static org.mockito.Matchers.notNull;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

public class PolicyProviderTest extends MySpaceTestCase{

    @Mock
    private ApiClient apiClient;

    @Mock
    private ApiResponse apiResponse;

    private final String nodeEndpointPath = "acceptTermsOfService";

    private PolicyProvider provider;

    @Override
    protected void setUp ( ) throws Exception {
        super.setUp();
        // The mocks must exist before the provider is built, because its constructor captures
        // apiClient.
        MockitoAnnotations.initMocks(this);

        provider = new PolicyProviderImpl(apiClient);
    }

    @Override
    protected void tearDown ( ) throws Exception {
        super.tearDown();
    }

    public void testAcceptTOSSuccess() {
        // Arrange.
        final TermsAgreementUpdateStatusDto termsAgreementUpdateStatusDto = new TermsAgreementUpdateStatusDto();
        termsAgreementUpdateStatusDto.success = true;
        termsAgreementUpdateStatusDto.confirm = true;
        // The stub matches only the acceptTermsOfService path with a non-null params object, so a
        // changed endpoint name would make the mocked post return null.
        doReturn(Task.getCompleted(ApiResponse.class, apiResponse)).when(apiClient).post ( eq("acceptTermsOfService"), notNull(RequestParams.class) );

        doReturn(true).when(apiResponse).isSuccess();
        doReturn(termsAgreementUpdateStatusDto).when(apiResponse).getJsonObject(TermsAgreementUpdateStatusDto.class);

        // Act.
        boolean result = provider.acceptTermsOfService ( ).getValue();

        // Assert.
        assertSame(true, result);
        // Verifies exactly one request and exactly one body read, so any extra calls fail the
        // test.
        verify ( apiClient, times(1) ).post ( eq("acceptTermsOfService"), notNull(RequestParams.class) );
        verify ( apiResponse, times(1) ).getJsonObject(TermsAgreementUpdateStatusDto.class);
    }

    public void testAcceptTOSFailure() {
        // Arrange.
        doReturn ( Task.getFaulted ( ApiResponse.class, new RuntimeException ( ) ) ).when (apiClient).post ( eq(nodeEndpointPath), notNull(RequestParams.class) );

        // Act & Assert.
        assertThrows(RuntimeException.class, new Runnable() {

            @Override
            public void run ( ) {
                provider.acceptTermsOfService ( ).waitForCompletion ( );
            }
        });
    }

}
