/*
 * Navigation step that asks OnboardingActivity to show the email signup fragment.
 */
package com.soltatro.spacerock.onboarding;

final class EmailSignupNavigationLogic
    extends OnboardingNavigationLogicBase
{
    @Override
    protected void doNavigate(OnboardingActivity activity)
    {
        activity.showEmailSignup();
    }
}
