/*
 * Builds the template for someone also commenting on a post owned by another person. The wording
 * matches the activity variant: the owner's escaped name is in bold, followed by the first comment
 * in quotes when present. No image is returned.
 */
package com.soltatro.spacerock.models.notifications.templates;

import android.text.Html;

import com.soltatro.spacerock.models.notifications.NotificationCommentDto;
import com.soltatro.spacerock.models.notifications.NotificationDto;

final class CommentAfterStatusNotificationTemplateFactory implements NotificationTemplateFactory {

	@Override
	public NotificationTemplate create(final NotificationDto notification) {
		final NotificationCommentDto[] comments = (NotificationCommentDto[])notification.data;
		
		return new NotificationTemplate() {
			@Override
			public String getBodyText() {
				// notification.resourceOwner must be non-null on both branches, because fullName
				// is read either way.
				if(comments == null || comments.length <= 0)
					return String.format("also commented on <b>%1$s's post</b>.", Html.escapeHtml(notification.resourceOwner.fullName));

				return String.format("also commented on <b>%1$s's post</b>. \"%2$s\"",
						Html.escapeHtml(notification.resourceOwner.fullName),
						Html.escapeHtml(comments[0].commentBody));
			}

			@Override
			public String getImageUrl() {
				return null;
			}
		};
	}

}
