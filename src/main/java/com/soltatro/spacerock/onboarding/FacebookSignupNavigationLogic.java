/*
 * Handles the Facebook signup target by passing the navigation parameter, a SignupRequestDto, to
 * OnboardingActivity.showFacebookSignup, which puts it in the new fragment's arguments.
 */
package com.soltatro.spacerock.onboarding;

import android.app.Activity;

import com.soltatro.spacerock.models.signup.SignupRequestDto;
import com.soltatro.spacerock.navigation.NavigationLogic;

import java.io.Serializable;

final class FacebookSignupNavigationLogic
    implements NavigationLogic
{
    @Override
    public final Class<?> getTargetActivityType()
    {
        return OnboardingActivity.class;
    }

    @Override
    public final void navigate(Activity activity, Serializable parameter)
    {
        // navigate casts both arguments, so a different activity or parameter type fails with
        // ClassCastException.
        OnboardingActivity onboardingActivity = (OnboardingActivity)activity;

        onboardingActivity.showFacebookSignup((SignupRequestDto)parameter);
    }
}
