/*
 * Pins navigation to the onboarding activity: both interface methods are final, and navigate hands
 * the activity on to the subclass's doNavigate.
 */
package com.soltatro.spacerock.onboarding;

import android.app.Activity;

import com.soltatro.spacerock.navigation.NavigationLogic;

import java.io.Serializable;

/**
* Base for navigation logic that targets the onboarding activity.
*/
abstract class OnboardingNavigationLogicBase implements NavigationLogic
{	
	@Override
	public final Class<?> getTargetActivityType()
	{
		return OnboardingActivity.class;
	}
	
	@Override
	public final void navigate(Activity activity, Serializable parameter)
	{
		// The parameter is ignored, and the cast assumes the caller supplies an
		// OnboardingActivity.
		doNavigate((OnboardingActivity)activity);
	}
	
	protected abstract void doNavigate(OnboardingActivity activity);
}
