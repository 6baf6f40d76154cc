/*
 * Tests ConnectionProviderImpl against a mocked ApiClient and ApiResponse, so no request leaves
 * the process. Each test stubs postJson to return a completed Task that holds the mock response.
 * It then calls one provider method and verifies the path and body that reached the client. The
 * four state-change tests share one shape, and the paging test also stubs the parsing step and
 * checks the page that comes back.
 */
package com.soltatro.spacerock.models.connect;

import static org.mockito.Matchers.any;
import static org.mockito.Matchers.argThat;
import static org.mockito.Matchers.eq;
import static org.mockito.Matchers.notNull;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.google.gson.JsonObject;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.ApiResponse;

import org.mockito.ArgumentMatcher;
import org.mockito.Mock;
import org.mockito.MockitoAnnotations;

public class ConnectionProviderTest extends MySpaceTestCase {
  /**
   * Mock client, whose stubs decide what each post returns.
   */
  @Mock
  private ApiClient apiClient;

  /**
   * Mock reply placed in completed Tasks. Its getJsonObject returns Mockito's default null unless
   * it is stubbed.
   */
  @Mock
  private ApiResponse response;

  /**
   * Typed as the interface, so the tests use only ConnectionProvider methods.
   */
  public ConnectionProvider target;

  @Override
  protected void setUp() throws Exception {
    super.setUp();
    // The mocks must exist before the provider is built, or it would hold a null ApiClient.
    MockitoAnnotations.initMocks(this);
    target = new ConnectionProviderImpl(apiClient);
  }

  @Override
  protected void tearDown() throws Exception {
    super.tearDown();
  }

  public void testConnect() {
    // The stub answers only when both the path and the request's key match. Any other call gets
    // Mockito's default null, so a wrong key makes the chained continuation fail on null.
    doReturn(Task.getCompleted(ApiResponse.class, response)).when(apiClient)
        .postJson(eq("connections/add"), argThat(new ArgumentMatcher<Object>() {
          @Override
          public boolean matches(final Object argument) {
            // The cast assumes the body is a SingleEntityConnectionRequestDto, and any other type
            // throws ClassCastException inside the matcher.
            SingleEntityConnectionRequestDto request = (SingleEntityConnectionRequestDto) argument;
            return request.entityKey.equals("euaheonuhaeosnuhaes");
          }
        }));

    // The test waits on the returned Task before verifying.
    target.connect("euaheonuhaeosnuhaes").waitForCompletion();

    // Verifies exactly one post to the add path. The body is only checked as non-null here because
    // the stub's matcher already tied it to the key.
    verify(apiClient, times(1)).postJson(eq("connections/add"), notNull(SingleEntityConnectionRequestDto.class));
  }

  /**
   * Same pattern as testConnect, for the remove path.
   */
  public void testDisconnect() {
    doReturn(Task.getCompleted(ApiResponse.class, response)).when(apiClient)
        .postJson(eq("connections/remove"), argThat(new ArgumentMatcher<Object>() {
          @Override
          public boolean matches(final Object argument) {
            SingleEntityConnectionRequestDto request = (SingleEntityConnectionRequestDto) argument;
            return request.entityKey.equals("euaheonuhaeosnuhaes");
          }
        }));

    target.disconnect("euaheonuhaeosnuhaes").waitForCompletion();

    verify(apiClient, times(1)).postJson(eq("connections/remove"), notNull(SingleEntityConnectionRequestDto.class));
  }

  /**
   * Same pattern, for the block path.
   */
  public void testBlock() {
    doReturn(Task.getCompleted(ApiResponse.class, response)).when(apiClient)
        .postJson(eq("connections/block"), argThat(new ArgumentMatcher<Object>() {
          @Override
          public boolean matches(final Object argument) {
            SingleEntityConnectionRequestDto request = (SingleEntityConnectionRequestDto) argument;
            return request.entityKey.equals("euaheonuhaeosnuhaes");
          }
        }));

    target.block("euaheonuhaeosnuhaes").waitForCompletion();

    verify(apiClient, times(1)).postJson(eq("connections/block"), notNull(SingleEntityConnectionRequestDto.class));
  }

  /**
   * Same pattern, for the unblock path.
   */
  public void testUnblock() {
    doReturn(Task.getCompleted(ApiResponse.class, response)).when(apiClient)
        .postJson(eq("connections/unblock"), argThat(new ArgumentMatcher<Object>() {
          @Override
          public boolean matches(final Object argument) {
            SingleEntityConnectionRequestDto request = (SingleEntityConnectionRequestDto) argument;
            return request.entityKey.equals("euaheonuhaeosnuhaes");
          }
        }));

    target.unblock("euaheonuhaeosnuhaes").waitForCompletion();

    verify(apiClient, times(1)).postJson(eq("connections/unblock"), notNull(SingleEntityConnectionRequestDto.class));
  }

  public void testCanConnectOneWayOnly() {
    // A non-profile key is one-way only, and a profile key is not.
    assertTrue(target.canConnectOneWayOnly("image_123"));
    assertFalse(target.canConnectOneWayOnly("profile_123"));
  }

  public void testGetInboundProfileConnections() {
    ProfileConnectionsListDto expected = new ProfileConnectionsListDto();
    expected.connections = new ConnectionProfileDto[1];
    ConnectionProfileDto profile = new ConnectionProfileDto();
    expected.connections[0] = profile;
    // getJsonObject on the mock returns this prepared one-item page, so the provider's mapping
    // step hands it back.
    doReturn(expected).when(response).getJsonObject(ProfileConnectionsListDto.class);
    // any(Object.class) accepts any body, and the body's contents are checked afterwards by the
    // verify matcher.
    doReturn(Task.getCompleted(ApiResponse.class, response)).when(apiClient)
        .postJson(eq("rail/connections/profile_10832"), any(Object.class));

    // Asks for one record from the beginning: start 0, max 1.
    ProfileConnectionsListDto actual = target.getConnectedProfiles("profile_10832", 0, 1).getValue();

    verify(apiClient, times(1)).postJson(
        eq("rail/connections/profile_10832"), argThat(new ArgumentMatcher<JsonObject>() {
          @Override
          public boolean matches(final Object argument) {
            JsonObject data = (JsonObject) argument;
            // Passes only when the posted JsonObject holds start 0 and max 1, the values given to
            // getConnectedProfiles.
            return data.get("start").getAsInt() == 0 && data.get("max").getAsInt() == 1;
          }
        }));

    assertNotNull(actual);
    Assertions.assertNonNullItems(1, actual.connections);
  }
}
