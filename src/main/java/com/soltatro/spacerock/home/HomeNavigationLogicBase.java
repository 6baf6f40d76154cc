/*
 * Base for navigation handlers that act on HomeActivity: it reports HomeActivity as the target
 * type and forwards navigate to the typed doNavigate.
 */
package com.soltatro.spacerock.home;

import android.app.Activity;

import com.soltatro.spacerock.navigation.NavigationLogic;

import java.io.Serializable;

abstract class HomeNavigationLogicBase<TParameter> implements NavigationLogic {

	@Override
	public Class<?> getTargetActivityType() {
		return HomeActivity.class;
	}
	
	@Override
	public void navigate(Activity activity, Serializable parameter) {
		// The parameter cast is unchecked because of erasure, so a wrong type fails only where the
		// subclass uses it; an activity that is not a HomeActivity throws ClassCastException here.
		doNavigate((HomeActivity)activity, (TParameter)parameter);
	}
	
	/**
	 * Performs the navigation on the home activity using the given parameter.
	 */
	protected abstract void doNavigate(HomeActivity activity, TParameter parameter);
}
