/*
 * Builds each CommentViewModel field by field from a CommentDto. Injected helpers pick a 70-pixel
 * profile image URL and format a relative timestamp, and HTML comment text is reduced to plain
 * text.
 */
package com.soltatro.spacerock.comments;

import android.text.Html;

import com.google.inject.Inject;
import com.soltatro.spacerock.models.comments.CommentDto;
import com.soltatro.spacerock.models.core.DateHelper;
import com.soltatro.spacerock.models.images.ImageInfoUtils;

import java.util.ArrayList;
import java.util.List;

final class CommentsMapperImpl implements CommentsMapper {

	private ImageInfoUtils imageUtils;
	private DateHelper dateHelper;

	@Inject
	CommentsMapperImpl(ImageInfoUtils imageUtils, DateHelper dateHelper)
	{
		this.imageUtils = imageUtils;
		this.dateHelper = dateHelper;
	}

	@Override
	public List<CommentViewModel> mapComments(CommentDto[] from) {
		List<CommentViewModel> to = new ArrayList<CommentViewModel>();

		// Keeps the array's order. An empty array gives an empty list, and a null array throws
		// when the loop starts.
		for (CommentDto fromComment : from) {
			CommentViewModel toComment = mapComment(fromComment);
			to.add(toComment);
		}

		return to;
	}

	@Override
	public CommentViewModel mapComment(CommentDto from) {
		CommentViewModel to = new CommentViewModel();

		// from.author must be non-null, because its fields are read directly.
		to.authorUsername = from.author.username;
		to.authorFullName = from.author.fullName;
		to.authorImageUrl = imageUtils.getImageUrl(from.author.profileImageUrls, 70);
		to.canDelete = from.canDelete;
		to.canReport = from.canReport;
		to.commentId = from.commentId;
		// A null comment becomes an empty string. Otherwise the HTML is parsed and only its text
		// is kept, so markup and entities never reach the list row.
		to.comment = from.comment != null ? Html.fromHtml(from.comment).toString() : "";
		to.entityKey = from.entityKey;
		to.relativeTimestamp = dateHelper.getRelativeTimestamp(from.publishedDate);

		return to;
	}

}
