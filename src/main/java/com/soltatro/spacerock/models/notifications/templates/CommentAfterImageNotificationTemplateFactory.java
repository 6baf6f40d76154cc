/*
 * Builds the template for someone also commenting on another person's photo. The body names the
 * photo owner in bold and quotes the first comment when the array is non-empty. The image URL
 * comes from the photo's urls via ImageInfoUtils.
 */
package com.soltatro.spacerock.models.notifications.templates;

import android.content.res.Resources;
import android.text.Html;

import com.google.inject.Inject;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.images.PhotoDto;
import com.soltatro.spacerock.models.notifications.NotificationCommentDto;
import com.soltatro.spacerock.models.notifications.NotificationDto;

public class CommentAfterImageNotificationTemplateFactory implements NotificationTemplateFactory {
	
	private Resources resources;
	private ImageInfoUtils imageInfoUtils;
	
	@Inject
	public CommentAfterImageNotificationTemplateFactory(Resources resources, ImageInfoUtils imageInfoUtils){
		this.resources = resources;
		this.imageInfoUtils = imageInfoUtils;
	}

	@Override
	public NotificationTemplate create(final NotificationDto notification) {
		final NotificationCommentDto[] comments = (NotificationCommentDto[])notification.data;
		// The cast runs when create is called, so resource must be null or a PhotoDto. getImageUrl
		// dereferences it, so it must be non-null by the time the image is requested.
		final PhotoDto resource = (PhotoDto)notification.resource;
		
		return new NotificationTemplate() {
			@Override
			public String getBodyText() {
				// With a null or empty comment array, the body still needs resourceOwner.fullName;
				// only the quoted comment is left out.
				if(comments == null || comments.length <= 0)
					return String.format("also commented on <b>%1$s's photo</b>.", Html.escapeHtml(notification.resourceOwner.fullName));

				return String.format("also commented on <b>%1$s's photo</b>. \"%2$s\"",
						Html.escapeHtml(notification.resourceOwner.fullName),
						Html.escapeHtml(comments[0].commentBody));
			}

			@Override
			public String getImageUrl() {
				// The choice among the photo's urls is left to ImageInfoUtils; the template only
				// supplies the array and the fixed value 70.
				return imageInfoUtils.getImageUrl(resource.urls, 70);
			}
		};
	}

}
