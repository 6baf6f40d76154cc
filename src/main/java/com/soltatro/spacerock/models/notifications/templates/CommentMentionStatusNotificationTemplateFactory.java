/*
 * Builds the template for a mention inside a comment on a status. The body is the mention
 * sentence, plus the first comment when one exists. No image is returned.
 */
package com.soltatro.spacerock.models.notifications.templates;

import android.text.Html;

import com.soltatro.spacerock.models.notifications.NotificationCommentDto;
import com.soltatro.spacerock.models.notifications.NotificationDto;

final class CommentMentionStatusNotificationTemplateFactory implements NotificationTemplateFactory {

	@Override
	public NotificationTemplate create(final NotificationDto notification) {
		final NotificationCommentDto[] comments = (NotificationCommentDto[])notification.data;
		
		return new NotificationTemplate() {
			@Override
			public String getBodyText() {
				// Only comments[0] is shown; any further comments in the array are ignored.
				if(comments == null || comments.length <= 0)
					return "mentioned you in a comment.";

				return String.format("mentioned you in a comment. \"%1$s\"", Html.escapeHtml(comments[0].commentBody));
			}

			@Override
			public String getImageUrl() {
				return null;
			}
		};
	}

}
