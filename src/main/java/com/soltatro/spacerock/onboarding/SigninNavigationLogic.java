/*
 * Navigation logic that opens the onboarding activity's sign-in screen.
 */
package com.soltatro.spacerock.onboarding;

final class SigninNavigationLogic extends OnboardingNavigationLogicBase
{
	@Override
	protected void doNavigate(OnboardingActivity activity)
	{
		activity.showSignin();
	}
}
