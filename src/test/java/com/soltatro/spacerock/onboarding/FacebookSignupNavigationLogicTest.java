/*
 * Checks that FacebookSignupNavigationLogic passes its parameter unchanged to
 * OnboardingActivity.showFacebookSignup exactly once.
 */
package com.soltatro.spacerock.onboarding;

import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.spacerock.models.signup.SignupRequestDto;

import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;
import org.mockito.Spy;

public class FacebookSignupNavigationLogicTest
    extends MySpaceTestCase
{
    /**
     * initMocks builds this spy from an OnboardingActivity created with its no-argument
     * constructor, so onCreate never runs.
     */
    @Spy private OnboardingActivity activity;

    private FacebookSignupNavigationLogic target;

    @Override
    protected void setUp() throws Exception
    {
        super.setUp();

        MockitoAnnotations.initMocks(this);

        target = new FacebookSignupNavigationLogic();
    }

    @Override
    protected void tearDown() throws Exception
    {
        super.tearDown();
    }

    public void testNavigation()
    {
        SignupRequestDto signupRequestDto = new SignupRequestDto();
        signupRequestDto.externalId = "12345";
        signupRequestDto.token = "token";

        // Stubbed to do nothing, because the real method uses fragmentManager, which only onCreate
        // sets.
        Mockito.doNothing().when(activity).showFacebookSignup(signupRequestDto);

        target.navigate(activity, signupRequestDto);

        // Verifies that the same DTO instance arrives once.
        Mockito.verify(activity, Mockito.times(1)).showFacebookSignup(signupRequestDto);
    }
}
