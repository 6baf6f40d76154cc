/*
 * Tests CommentsProviderImpl against a mocked ApiClient and ApiResponse, which MockitoAnnotations
 * creates fresh in setUp before each test. Each test stubs the client to return an already
 * completed Task holding the mocked response, then calls the provider. It then verifies the exact
 * request path and body sent to the client and checks the value the returned Task yields.
 */
package com.soltatro.spacerock.models.comments;

import com.google.gson.JsonObject;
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

/**
 * CommentsProvider Tester.
 */
public class CommentsProviderTest extends MySpaceTestCase {
    @Mock
    private ApiClient apiClient;
    @Mock
    private ApiResponse response;

    public CommentsProvider target;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        // initMocks must run before the constructor on the next line; otherwise apiClient would
        // still be null when handed to the provider.
        MockitoAnnotations.initMocks(this);

        target = new CommentsProviderImpl(apiClient);
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * Method: getComments(String directObjectEntityKey, int start, int max)
     */
    public void testGetComments() {
        CommentsDto expected = new CommentsDto();
        expected.comments = new CommentDto[1];

        CommentDto c = new CommentDto();
        expected.comments[0] = c;

        // Whatever the provider passes through getJsonObject comes back as expected, a page
        // holding one empty CommentDto, so the later non-null item check tests that the page is
        // passed through.
        Mockito.doReturn(expected).when(response).getJsonObject(CommentsDto.class);

        // The body matcher here accepts any object, so the stub answers whatever body is sent; the
        // body is checked separately by the verify below.
        Mockito.doReturn(Task.getCompleted(ApiResponse.class, response)).when(apiClient).postJson(Matchers.eq("comments/get/image_profile_10832_55469"), Matchers.any(Object.class));

        CommentsDto actual = target.getComments("image_profile_10832_55469", 0, 1).getValue();

        Mockito.verify(apiClient, Mockito.times(1)).postJson(
                Matchers.eq("comments/get/image_profile_10832_55469"),
                Matchers.argThat(new ArgumentMatcher<JsonObject>() {
                    @Override
                    public boolean matches(Object argument) {
                        JsonObject x = (JsonObject)argument;
                        // Passes only if the provider sent start 0 and max 1, the values given at
                        // the call above.
                        return x.get("start").getAsInt() == 0 && x.get("max").getAsInt() == 1;
                    }
                }));


        assertNotNull(actual);
        Assertions.assertNonNullItems(1, actual.comments);
    }

    /**
     * Method: postComment(String directObjectEntityKey, String comment)
     */
    public void testPostComment() {
        CommentDto expected = new CommentDto();
        expected.comment = "test";

        // The mocked response returns expected, so actual.comment being "test" shows the provider
        // hands back the DTO mapped from the response.
        Mockito.doReturn(expected).when(response).getJsonObject(CommentDto.class);

        Mockito.doReturn(Task.getCompleted(ApiResponse.class, response)).when(apiClient).postJson(Matchers.eq("comments/post/image_profile_10832_55469"), Matchers.any(Object.class));

        CommentDto actual = target.postComment("image_profile_10832_55469", "test").getValue();

        Mockito.verify(apiClient, Mockito.times(1)).postJson(
                Matchers.eq("comments/post/image_profile_10832_55469"),
                Matchers.argThat(new ArgumentMatcher<JsonObject>() {
                    @Override
                    public boolean matches(Object argument) {
                        JsonObject x = (JsonObject)argument;
                        // Checks that the text given to postComment reached the body under the
                        // "text" key.
                        return "test".equals(x.get("text").getAsString());
                    }
                })
        );

        assertNotNull(actual);
        assertEquals("test", actual.comment);
    }

    /**
     * Method: deleteComment(String directObjectEntityKey, String commentEntityKey)
     */
    public void testDeleteComment() {
        // post is stubbed only for the exact joined path with "/" between the two keys, and
        // without a body; any other path would not match this stub.
        Mockito.doReturn(Task.getCompleted(ApiResponse.class, response)).when(apiClient).post(
                Matchers.eq("comments/delete/image_profile_10832_55469/comment_image_profile_10832_55469_75"));

        Boolean actual = target.deleteComment("image_profile_10832_55469", "comment_image_profile_10832_55469_75").getValue();

        Mockito.verify(apiClient, Mockito.times(1)).post(
                Matchers.eq("comments/delete/image_profile_10832_55469/comment_image_profile_10832_55469_75")
        );

        // The completed, non-faulted task makes deleteComment report true; the provider never
        // reads the mocked response itself.
        assertTrue(actual);
    }


}
