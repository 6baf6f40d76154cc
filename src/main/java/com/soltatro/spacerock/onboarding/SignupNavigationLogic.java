/*
 * Navigation logic that opens the onboarding activity's sign-up screen.
 */
package com.soltatro.spacerock.onboarding;

final class SignupNavigationLogic extends OnboardingNavigationLogicBase
{
	@Override
	protected void doNavigate(OnboardingActivity activity)
	{
		activity.showSignup();
	}
}
