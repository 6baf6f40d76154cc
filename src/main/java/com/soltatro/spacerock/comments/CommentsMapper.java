/*
 * Converts comment DTOs into CommentViewModel display objects, one at a time or as a list.
 */
package com.soltatro.spacerock.comments;

import com.soltatro.spacerock.models.comments.CommentDto;

import java.util.List;

public interface CommentsMapper {
	List<CommentViewModel> mapComments(CommentDto[] from);
	CommentViewModel mapComment(CommentDto from);
}
