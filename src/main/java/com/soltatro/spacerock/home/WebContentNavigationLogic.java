/*
 * Opens web content in HomeActivity; the parameter must be a WebContentParameterDto or null, or
 * the cast throws ClassCastException.
 */
package com.soltatro.spacerock.home;

import com.soltatro.spacerock.models.core.WebContentParameterDto;

import java.io.Serializable;

final class WebContentNavigationLogic extends HomeNavigationLogicBase<Serializable> {
	
	@Override
	protected void doNavigate(HomeActivity activity, Serializable parameter) {
		activity.navigateToWebContent((WebContentParameterDto)parameter);
	}
	
}
