/*
 * Builds the template for an approved connection request. The body text comes from the
 * notification_body_connectApproveProfile string resource, and there is no image.
 */
package com.soltatro.spacerock.models.notifications.templates;

import android.content.res.Resources;

import com.google.inject.Inject;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.notifications.NotificationDto;

public class ConnectApproveProfileNotificationTemplateFactory implements NotificationTemplateFactory{

	private Resources resources;
	
	@Inject
	public ConnectApproveProfileNotificationTemplateFactory(Resources resources){
		this.resources = resources;
	}
	/**
	 * The notification argument is never read, so any NotificationDto, even an empty one, gives
	 * the same template.
	 */
	@Override
	public NotificationTemplate create(NotificationDto notification) {
		return new NotificationTemplate() {
			@Override
			public String getBodyText() {
				return resources.getString(R.string.notification_body_connectApproveProfile);
			}
			@Override
			public String getImageUrl() {
				return null;
			}
		};
	}
}
