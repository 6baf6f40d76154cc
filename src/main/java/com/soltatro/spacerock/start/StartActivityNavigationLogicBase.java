/*
 * Adapts the untyped NavigationLogic contract to StartActivity. Every subclass targets
 * StartActivity, and navigate casts both the activity and the parameter before delegating to
 * doNavigate.
 */
package com.soltatro.spacerock.start;

import android.app.Activity;

import com.soltatro.spacerock.navigation.NavigationLogic;

import java.io.Serializable;

public abstract class StartActivityNavigationLogicBase<TParameter> implements NavigationLogic{

	@Override
	public Class<?> getTargetActivityType() {
		return StartActivity.class;
	}

	@Override
	public void navigate(final Activity activity, final Serializable parameter) {
		// The activity cast throws ClassCastException for any other activity type. The TParameter
		// cast is unchecked, so a wrong parameter type fails only where the subclass uses it.
		this.doNavigate((StartActivity)activity, (TParameter)parameter);		
	}
	
	protected abstract void doNavigate(final StartActivity activity, final TParameter parameter);

}
