/*
 * Builds the template for a connection made to the user's photo. The body is the
 * notification_body_connectImage string resource, and the image URL is picked by ImageInfoUtils
 * from the photo's urls.
 */
package com.soltatro.spacerock.models.notifications.templates;

import android.content.res.Resources;

import com.google.inject.Inject;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.images.PhotoDto;
import com.soltatro.spacerock.models.notifications.NotificationDto;

final class ConnectImageNotificationTemplateFactory implements NotificationTemplateFactory {

	private Resources resources;
	private ImageInfoUtils imageInfoUtils;
	
	@Inject
	public ConnectImageNotificationTemplateFactory(Resources resources, ImageInfoUtils imageInfoUtils){
		this.resources = resources;
		this.imageInfoUtils = imageInfoUtils;
	}
	
	@Override
	public NotificationTemplate create(final NotificationDto notification) {
		// The cast runs at create time. getImageUrl later dereferences photo, so resource must
		// then be a non-null PhotoDto.
		final PhotoDto photo  = (PhotoDto)notification.resource;

		return new NotificationTemplate() {
			@Override
			public String getBodyText() {
				return resources.getString(R.string.notification_body_connectImage);
			}

			@Override
			public String getImageUrl() {
				return imageInfoUtils.getImageUrl(photo.urls, 70);
			}
		};
	}
}
