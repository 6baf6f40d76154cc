/*
 * Asynchronous comment operations on an entity named by its entity key: fetch a page by start and
 * max, post text, or delete one comment; each call returns a Task.
 */
package com.soltatro.spacerock.models.comments;

import com.soltatro.android.threading.Task;

public interface CommentsProvider {
    Task<CommentsDto> getComments(String directObjectEntityKey, int start, int max);

    Task<CommentDto> postComment(String directObjectEntityKey, String comment);

    Task<Boolean> deleteComment(String directObjectEntityKey, String commentEntityKey);
}
