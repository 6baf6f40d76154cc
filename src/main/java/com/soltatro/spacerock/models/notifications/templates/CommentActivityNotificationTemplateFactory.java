/*
 * Builds the template for a comment on the user's post. The HTML body bolds "post" and, when the
 * comment array is non-empty, quotes the first comment's escaped text. There is no image.
 */
package com.soltatro.spacerock.models.notifications.templates;

import android.text.Html;

import com.soltatro.spacerock.models.notifications.NotificationCommentDto;
import com.soltatro.spacerock.models.notifications.NotificationDto;

final class CommentActivityNotificationTemplateFactory implements NotificationTemplateFactory {

	@Override
	public NotificationTemplate create(final NotificationDto notification) {
		// Throws ClassCastException unless data is null or a NotificationCommentDto array.
		final NotificationCommentDto[] comments = (NotificationCommentDto[])notification.data;
		
		return new NotificationTemplate() {
			@Override
			public String getBodyText() {
				if(comments == null || comments.length <= 0)
					return String.format("commented on your <b>post</b>.");

				return String.format("commented on your <b>post</b>. \"%s\"", Html.escapeHtml(comments[0].commentBody));
			}

			@Override
			public String getImageUrl() {
				return null;
			}
		};
	}

}
