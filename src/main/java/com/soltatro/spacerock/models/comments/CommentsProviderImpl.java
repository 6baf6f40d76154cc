/*
 * Implements the comment calls on top of ApiClient: each method posts to a path made from
 * "comments/<action>/" plus the entity keys, then continues on a background thread to turn the
 * ApiResponse into its result. Fetch and post send a JSON body and map the reply JSON onto a DTO;
 * delete sends no body and reports only whether the request faulted.
 */
package com.soltatro.spacerock.models.comments;

import com.google.gson.JsonObject;
import com.google.inject.Inject;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.ApiResponse;

final class CommentsProviderImpl implements CommentsProvider {
    private final ApiClient apiClient;

    @Inject
    public CommentsProviderImpl(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    @Override
    public Task<CommentsDto> getComments(String directObjectEntityKey, int start, int max) {
        // start and max become the request body; for example, start 0 and max 1 give
        // {"start":0,"max":1}, while the entity key is appended to the path as given.
        JsonObject data = new JsonObject();
        data.addProperty("start", start);
        data.addProperty("max", max);

        return apiClient.postJson("comments/get/" + directObjectEntityKey, data)
                .continueWith(ExecutionLocale.BACKGROUND_THREAD, CommentsDto.class, new ContinuationLogic<ApiResponse, CommentsDto>() {
                    @Override
                    public CommentsDto run(Task<ApiResponse> antecedent) {
                        // Maps the reply body onto CommentsDto in the continuation, so callers
                        // receive a typed page rather than a raw response.
                        return antecedent.getValue().getJsonObject(CommentsDto.class);
                    }
                });
    }

    @Override
    public Task<CommentDto> postComment(String directObjectEntityKey, String content) {
        JsonObject data = new JsonObject();
        // The text travels under the key "text" in the body, not in the path, so only the entity
        // key shapes the URL.
        data.addProperty("text", content);

        return apiClient.postJson("comments/post/" + directObjectEntityKey, data)
                .continueWith(ExecutionLocale.BACKGROUND_THREAD, CommentDto.class, new ContinuationLogic<ApiResponse, CommentDto>() {
                    @Override
                    public CommentDto run(Task<ApiResponse> antecedent) {
                        return antecedent.getValue().getJsonObject(CommentDto.class);
                    }
                });
    }

    @Override
    public Task<Boolean> deleteComment(String directObjectEntityKey, String commentEntityKey) {
        // The two keys are joined with "/", for example
        // comments/delete/image_profile_10832_55469/comment_image_profile_10832_55469_75, and no
        // body is sent.
        return apiClient.post("comments/delete/" + directObjectEntityKey + "/" + commentEntityKey)
                .continueWith(ExecutionLocale.BACKGROUND_THREAD, Boolean.class, new ContinuationLogic<ApiResponse, Boolean>() {
                    @Override
                    public Boolean run(Task<ApiResponse> antecedent) {
                        // Success is judged only by whether the request task faulted; the response
                        // body is never read, so any reply that completes without fault yields
                        // true.
                        return !antecedent.isFaulted();
                    }
                });
    }
}
