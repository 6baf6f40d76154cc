/*
 * Guice module that contributes entries to two MapBinder multibindings. The first maps the pair
 * (VIDEO_RESOURCE_ID, BackdropVideoView) to its binding class. The second maps each of six
 * navigation targets to the logic that drives OnboardingActivity for it. MapBinder merges entries
 * from all modules, and a key bound twice fails when the injector is created unless duplicates are
 * permitted.
 */
package com.soltatro.spacerock.onboarding;

import com.google.inject.Binder;
import com.google.inject.Module;
import com.google.inject.multibindings.MapBinder;
import com.soltatro.android.mvvm.PropertyBindingKey;
import com.soltatro.android.mvvm.ScalarPropertyBindingEx;
import com.soltatro.spacerock.navigation.NavigationLogic;
import com.soltatro.spacerock.navigation.NavigationTarget;

public class OnboardingModule
	implements Module
{
    @Override
    public void configure(Binder binder)
    {
        MapBinder<PropertyBindingKey, ScalarPropertyBindingEx> scalarPropertyBindingMapEx =
            MapBinder.newMapBinder
            (
                binder,
                PropertyBindingKey.class,
                ScalarPropertyBindingEx.class
            );

        // The key pairs the property with the view class, so the binding's cast to
        // BackdropVideoView holds.
        scalarPropertyBindingMapEx.
            addBinding
            (
                new PropertyBindingKey
                (
                    BackdropVideoViewProperty.VIDEO_RESOURCE_ID,
                    BackdropVideoView.class
                )
            ).
            to(BackdropVideoViewVideoResourceIdBinding.class);

		// SIGN_IN and SIGN_UP are the targets the launcher's commands navigate to.
		MapBinder<NavigationTarget, NavigationLogic> navigationLogicMap =
         MapBinder.newMapBinder(binder, NavigationTarget.class, NavigationLogic.class);

		navigationLogicMap.addBinding(NavigationTarget.ONBOARDING_LAUNCHER).to(LauncherNavigationLogic.class);
		navigationLogicMap.addBinding(NavigationTarget.SIGN_IN).to(SigninNavigationLogic.class);
        navigationLogicMap.addBinding(NavigationTarget.SIGN_UP).to(SignupNavigationLogic.class);
		navigationLogicMap.addBinding(NavigationTarget.FACEBOOK_SIGNUP).to(FacebookSignupNavigationLogic.class);
		navigationLogicMap.addBinding(NavigationTarget.TWITTER_SIGNUP).to(TwitterSignupNavigationLogic.class);
        navigationLogicMap.addBinding(NavigationTarget.EMAIL_SIGNUP).to(EmailSignupNavigationLogic.class);
	}
}
