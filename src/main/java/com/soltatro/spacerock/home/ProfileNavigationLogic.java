/*
 * Opens a profile by Integer id or by String name; any other parameter, null included, goes to
 * navigateToSignedInProfile.
 */
package com.soltatro.spacerock.home;

import java.io.Serializable;

final class ProfileNavigationLogic extends HomeNavigationLogicBase<Serializable> {

	@Override
	protected void doNavigate(HomeActivity activity, Serializable parameter) {
		if (parameter instanceof Integer)
			activity.navigateToProfile((Integer)parameter);
		else if (parameter instanceof String)
			activity.navigateToProfile((String)parameter);
		else
			activity.navigateToSignedInProfile();
	}
	
}
