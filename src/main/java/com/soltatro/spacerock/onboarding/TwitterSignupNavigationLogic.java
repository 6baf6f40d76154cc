/*
 * Navigation logic that opens the onboarding activity's Twitter sign-up screen and passes the
 * navigation parameter through.
 */
package com.soltatro.spacerock.onboarding;

import android.app.Activity;

import com.soltatro.spacerock.models.signup.SignupRequestDto;
import com.soltatro.spacerock.navigation.NavigationLogic;

import java.io.Serializable;

final class TwitterSignupNavigationLogic implements NavigationLogic
{
	@Override
	public final Class<?> getTargetActivityType()
	{
		return OnboardingActivity.class;
	}
	
	/**
	 * Unlike the onboarding base class, this class uses the parameter, which must be a
	 * SignupRequestDto.
	 */
	@Override
	public final void navigate(Activity activity, Serializable parameter)
	{
		((OnboardingActivity)activity).showTwitterSignup((SignupRequestDto)parameter);
	}
}
