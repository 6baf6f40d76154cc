/*
 * Shows notifications in HomeActivity; any Serializable parameter is accepted and ignored.
 */
package com.soltatro.spacerock.home;

import java.io.Serializable;

final class NotificationsNavigationLogic extends HomeNavigationLogicBase<Serializable> {

	@Override
	protected void doNavigate(HomeActivity activity, Serializable parameter) {
		activity.navigateToNotifications();
	}

}
