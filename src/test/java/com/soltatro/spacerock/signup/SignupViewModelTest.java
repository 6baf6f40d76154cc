/*
 * Tests that each SignupViewModel command calls the collaborator it delegates to exactly once.
 * Navigator and both child view models are mocks, and each stubbed call returns an already
 * completed Task. As a result, execute(null).waitForCompletion() returns at once, and each verify
 * runs after the command logic has finished.
 */
package com.soltatro.spacerock.signup;

import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.navigation.NavigationTarget;
import com.soltatro.spacerock.navigation.Navigator;

import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class SignupViewModelTest extends MySpaceTestCase {

    private SignupViewModel target;

    @Mock
    private Navigator navigator;

    @Mock
    private FacebookSignupViewModel facebookSignupViewmodel;

    @Mock
    private TwitterSignupViewModel twitterSignupViewModel;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        MockitoAnnotations.initMocks(this);

        target = new SignupViewModel(navigator, facebookSignupViewmodel, twitterSignupViewModel);

        // Covers navigateToNative and navigateToSignin, which both go through navigate, so those
        // two tests need no stubbing of their own.
        Mockito.doReturn(Task.getCompleted(Void.class, null)).when(navigator)
                .navigate(Matchers.any(NavigationTarget.class));
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testNavigateToFacebook() {
        // Stubbed in each test because setUp gives the child view models no stub; without it the
        // mock returns null in place of a Task.
        Mockito.doReturn(Task.getCompleted(Void.class, null)).when(facebookSignupViewmodel).initiateFacebookSignin();
        target.navigateToFacebook.execute(null).waitForCompletion();

        Mockito.verify(facebookSignupViewmodel, Mockito.times(1)).initiateFacebookSignin();
    }

    public void testNavigateToTwitter() {
        Mockito.doReturn(Task.getCompleted(Void.class, null)).when(twitterSignupViewModel).initiateTwitterSignin();
        target.navigateToTwitter.execute(null).waitForCompletion();

        Mockito.verify(twitterSignupViewModel, Mockito.times(1)).initiateTwitterSignin();
    }

    public void testNavigateToNative() {
        target.navigateToNative.execute(null).waitForCompletion();

        Mockito.verify(navigator, Mockito.times(1)).navigate(NavigationTarget.EMAIL_SIGNUP);
    }

    public void testNavigateToSignin() {
        target.navigateToSignin.execute(null).waitForCompletion();

        Mockito.verify(navigator, Mockito.times(1)).navigate(NavigationTarget.SIGN_IN);
    }
}
