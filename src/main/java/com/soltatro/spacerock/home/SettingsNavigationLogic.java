/*
 * Opens settings in HomeActivity; its parameter is ignored.
 */
package com.soltatro.spacerock.home;

final class SettingsNavigationLogic extends HomeNavigationLogicBase<Void> {

	@Override
	protected void doNavigate(HomeActivity activity, Void parameter) {
		activity.navigateToSettings();
	}
	
}
