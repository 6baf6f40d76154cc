/*
 * Navigation step that asks OnboardingActivity to show the launcher fragment.
 */
package com.soltatro.spacerock.onboarding;

final class LauncherNavigationLogic
    extends OnboardingNavigationLogicBase
{
    @Override
    protected void doNavigate(OnboardingActivity activity)
    {
        activity.showLauncher();
    }
}
