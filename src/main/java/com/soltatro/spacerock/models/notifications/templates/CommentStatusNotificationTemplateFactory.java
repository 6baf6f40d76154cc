/*
 * Builds the template for a comment on the user's post. The HTML body bolds "post" and appends the
 * first comment in quotes when the array has entries. No image is returned.
 */
package com.soltatro.spacerock.models.notifications.templates;

import android.text.Html;

import com.soltatro.spacerock.models.notifications.NotificationCommentDto;
import com.soltatro.spacerock.models.notifications.NotificationDto;

public class CommentStatusNotificationTemplateFactory implements NotificationTemplateFactory{

	@Override
	public NotificationTemplate create(final NotificationDto notification) {
		final NotificationCommentDto[] comments = (NotificationCommentDto[])notification.data;
		
		return new NotificationTemplate() {
			@Override
			public String getBodyText() {
				if(comments == null || comments.length <= 0)
					return String.format("commented on your <b>post</b>.");
				
				// Html.escapeHtml keeps the comment text from adding markup to a body that already
				// carries <b> tags.
				return String.format("commented on your <b>post</b>. \"%s\"", Html.escapeHtml(comments[0].commentBody));
			}

			@Override
			public String getImageUrl() {
				return null;
			}
		};
	}

}
