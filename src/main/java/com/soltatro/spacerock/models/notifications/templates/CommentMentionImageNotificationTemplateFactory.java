/*
 * Builds the template for a mention inside a comment on a photo. The body is the mention sentence,
 * with the first escaped comment in quotes when present. The image is picked by ImageInfoUtils
 * from the photo's urls.
 */
package com.soltatro.spacerock.models.notifications.templates;

import android.content.res.Resources;
import android.text.Html;

import com.google.inject.Inject;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.images.PhotoDto;
import com.soltatro.spacerock.models.notifications.NotificationCommentDto;
import com.soltatro.spacerock.models.notifications.NotificationDto;

final class CommentMentionImageNotificationTemplateFactory implements NotificationTemplateFactory {

	private Resources resources;
	private ImageInfoUtils imageInfoUtils;
	
	@Inject
	public CommentMentionImageNotificationTemplateFactory(Resources resources, ImageInfoUtils imageInfoUtils){
		this.resources = resources;
		this.imageInfoUtils = imageInfoUtils;
	}
	
	@Override
	public NotificationTemplate create(final NotificationDto notification) {
		final NotificationCommentDto[] comments = (NotificationCommentDto[])notification.data;
		// resource must be a PhotoDto for the cast, and non-null before getImageUrl is called.
		final PhotoDto resource = (PhotoDto)notification.resource;
		
		return new NotificationTemplate() {
			@Override
			public String getBodyText() {
				// A null and an empty comment array both fall back to the bare sentence.
				if(comments == null || comments.length <= 0)
					return String.format("mentioned you in a comment.");

				return String.format("mentioned you in a comment. \"%s\"", Html.escapeHtml(comments[0].commentBody));
			}

			@Override
			public String getImageUrl() {
				return imageInfoUtils.getImageUrl(resource.urls, 70);
			}
		};
	}

}
