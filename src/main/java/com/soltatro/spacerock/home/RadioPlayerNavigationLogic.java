/*
 * Opens the radio player in HomeActivity; its parameter is ignored.
 */
package com.soltatro.spacerock.home;

final class RadioPlayerNavigationLogic extends HomeNavigationLogicBase<Void> {

	@Override
	protected void doNavigate(HomeActivity activity, Void parameter) {
		activity.navigateToRadioPlayer();
	}
	
}
