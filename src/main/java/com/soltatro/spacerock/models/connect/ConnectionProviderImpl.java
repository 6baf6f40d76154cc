/*
 * Sends connection requests through the injected ApiClient and turns each ApiResponse into a reply
 * DTO with getJsonObject. Connect, disconnect, block and unblock share one pattern: a request
 * holding a single entity key is posted as JSON to its own path, and a continuation on
 * ExecutionLocale.CURRENT_THREAD maps the response to an OutboundConnectionStatusDto. The status
 * and paging lookups build their JSON bodies by hand and map on ExecutionLocale.BACKGROUND_THREAD.
 * The class keeps no state but the client, so calls do not depend on each other's order.
 */
package com.soltatro.spacerock.models.connect;

import com.google.gson.JsonObject;
import com.google.inject.Inject;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.ApiResponse;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package-private, so other packages reach it only through the ConnectionProvider binding.
 */
final class ConnectionProviderImpl implements ConnectionProvider {
  /**
   * The only collaborator: every request in this class goes through it.
   */
  private final ApiClient apiClient;

  /**
   * Guice supplies the client in the app, and the tests pass a mock directly.
   */
  @Inject
  public ConnectionProviderImpl(final ApiClient restClient) {
    apiClient = restClient;
  }

  @Override
  public Task<OutboundConnectionStatusDto> connect(final String toEntityKey) {
    // The posted body is a SingleEntityConnectionRequestDto with only entityKey set, and the test
    // matchers check exactly that field.
    SingleEntityConnectionRequestDto request = new SingleEntityConnectionRequestDto();
    request.entityKey = toEntityKey;
    // The continuation does nothing but getJsonObject, so the Task's value is whatever the
    // response maps to.
    return apiClient.postJson("connections/add", request).continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD,
        OutboundConnectionStatusDto.class, new ContinuationLogic<ApiResponse, OutboundConnectionStatusDto>() {
          @Override
          public OutboundConnectionStatusDto run(final Task<ApiResponse> antecedent) {
            return antecedent.getValue().getJsonObject(OutboundConnectionStatusDto.class);
          }
        });
  }

  @Override
  public Task<OutboundConnectionStatusDto> disconnect(final String toEntityKey) {
    SingleEntityConnectionRequestDto request = new SingleEntityConnectionRequestDto();
    request.entityKey = toEntityKey;
    // Same shape as connect, posted to the remove path.
    return apiClient.postJson("connections/remove", request).continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD,
        OutboundConnectionStatusDto.class, new ContinuationLogic<ApiResponse, OutboundConnectionStatusDto>() {
          @Override
          public OutboundConnectionStatusDto run(final Task<ApiResponse> antecedent) {
            return antecedent.getValue().getJsonObject(OutboundConnectionStatusDto.class);
          }
        });
  }

  @Override
  public Task<OutboundConnectionStatusDto> block(final String entityKey) {
    SingleEntityConnectionRequestDto request = new SingleEntityConnectionRequestDto();
    request.entityKey = entityKey;
    // Same shape again, posted to the block path.
    return apiClient.postJson("connections/block", request).continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD,
        OutboundConnectionStatusDto.class, new ContinuationLogic<ApiResponse, OutboundConnectionStatusDto>() {
          @Override
          public OutboundConnectionStatusDto run(final Task<ApiResponse> antecedent) {
            return antecedent.getValue().getJsonObject(OutboundConnectionStatusDto.class);
          }
        });
  }

  @Override
  public Task<OutboundConnectionStatusDto> unblock(final String entityKey) {
    SingleEntityConnectionRequestDto request = new SingleEntityConnectionRequestDto();
    request.entityKey = entityKey;
    // Same shape, posted to the unblock path.
    return apiClient.postJson("connections/unblock", request).continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD,
        OutboundConnectionStatusDto.class, new ContinuationLogic<ApiResponse, OutboundConnectionStatusDto>() {
          @Override
          public OutboundConnectionStatusDto run(final Task<ApiResponse> antecedent) {
            return antecedent.getValue().getJsonObject(OutboundConnectionStatusDto.class);
          }
        });
  }

  @Override
  public Task<ConnectionStatusCollectionDto> getConnectionStatus(final String entityKey) {
    JSONObject json = new JSONObject();
    StringEntity entity = null;
    try {
      // Unlike the other calls, this body is built with org.json and sent through post with an
      // explicit JSON content type. The key goes in as one string, not an array: for profile_1 the
      // body is {"entities":"profile_1"}.
      json.put("entities", entityKey);
      entity = new StringEntity(json.toString());
      entity.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
    } catch (final JSONException e) {
      e.printStackTrace();
    } catch (final UnsupportedEncodingException e) {
      // This should never happen
    }

    // The reply is a JSON object keyed by entity key, read into the map type
    // ConnectionStatusCollectionDto.
    return apiClient.post("connections/status", entity, "application/json").continueOnSuccessWith(
        ExecutionLocale.BACKGROUND_THREAD, ConnectionStatusCollectionDto.class,
        new ContinuationLogic<ApiResponse, ConnectionStatusCollectionDto>() {
          @Override
          public ConnectionStatusCollectionDto run(final Task<ApiResponse> antecedent) {
            return antecedent.getValue().getJsonObject(ConnectionStatusCollectionDto.class);
          }
        });
  }

  @Override
  public boolean canConnectOneWayOnly(final String entityKey) {
    // True for a null key or for any key without the case-sensitive profile_ prefix: image_123
    // gives true and profile_123 gives false.
    return entityKey == null || !entityKey.startsWith("profile_");
  }

  @Override
  public Task<ProfileConnectionsListDto> getConnectedProfiles(final String entityKey, final int start, final int max) {
    JsonObject json = new JsonObject();
    // Paging values travel in the body: start 0 and max 1 give {"start":0,"max":1}.
    json.addProperty("start", start);
    json.addProperty("max", max);
    // The entity key goes into the path, not the body, so profile_10832 posts to
    // rail/connections/profile_10832. The key is appended as is, and a null key becomes the text
    // null.
    return apiClient.postJson("rail/connections/" + entityKey, json).continueOnSuccessWith(ExecutionLocale.BACKGROUND_THREAD,
        ProfileConnectionsListDto.class, new ContinuationLogic<ApiResponse, ProfileConnectionsListDto>() {
          @Override
          public ProfileConnectionsListDto run(final Task<ApiResponse> antecedent) {
            return antecedent.getValue().getJsonObject(ProfileConnectionsListDto.class);
          }
        });
  }
}
