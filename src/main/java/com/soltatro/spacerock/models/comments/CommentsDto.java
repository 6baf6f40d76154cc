/*
 * One page of comments on an entity, with its key, the paging position, the total count and
 * whether commenting is allowed.
 */
package com.soltatro.spacerock.models.comments;

public class CommentsDto {
    public CommentDto[] comments;
    public String directObject;
    public int nextStart;
    public int total;
    public boolean canComment;
}
