/*
 * Hosts onboarding: a ViewPager of splash pages with a progress bar, and a content frame whose
 * fragment the show methods swap. Navigation logic classes call those show methods. The launcher
 * is the root fragment without a back-stack entry, and every other screen is pushed onto the back
 * stack. Each back-stack change reports to the view model whether the stack is empty, and pending
 * navigation is completed after setup and on each new intent.
 */
package com.soltatro.spacerock.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.soltatro.android.mvvm.Binder;
import com.soltatro.android.mvvm.BinderFactory;
import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ViewProperty;
import com.soltatro.android.mvvm.bindings.ProgressBarProperty;
import com.soltatro.android.mvvm.bindings.ViewPagerEvent;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.beacon.BeaconViewFragmentActivity;
import com.soltatro.spacerock.models.signup.SignupRequestDto;
import com.soltatro.spacerock.navigation.Navigator;
import com.soltatro.spacerock.signin.SigninFragment;
import com.soltatro.spacerock.signup.EmailSignupFragment;
import com.soltatro.spacerock.signup.FacebookSignupFragment;
import com.soltatro.spacerock.signup.SignupFragment;
import com.soltatro.spacerock.signup.TwitterSignupFragment;

import roboguice.inject.InjectView;

public class OnboardingActivity
    extends BeaconViewFragmentActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

	    // The layout has to be set before binding, since the bindings find views by id and
	    // splashPages is used below.
	    setContentView(R.layout.onboarding);

	    fragmentManager = getSupportFragmentManager();

	    binder = binderFactory.createForActivity(this);

	    // The progress bar's maximum follows pageCount and its progress follows currentPage, so it
	    // tracks the pager position.
	    binder.bindScalar
	    (
	    	R.id.splash_progress,
	    	ProgressBarProperty.MAX,
	    	viewModel.pageCount,
	    	BindingDirection.ONE_WAY
	    );

	    binder.bindScalar
	    (
	    	R.id.splash_progress,
	    	ProgressBarProperty.PROGRESS,
	    	viewModel.currentPage,
	    	BindingDirection.ONE_WAY
	    );

	    binder.bindScalar
	    (
	    	R.id.splash_progress,
	    	ViewProperty.VISIBILITY,
	    	viewModel.progressBarVisible,
	    	BindingDirection.ONE_WAY
	    );

	    // Each page selection in the pager runs the pageChanged command.
	    binder.bindCommand
	    (
	    	splashPages,
	    	ViewPagerEvent.ON_PAGE_SELECTED,
	    	viewModel.pageChanged,
	    	null
	    );

	    // The adapter takes its page data from the view model and creates page fragments through
	    // the injected Provider.
	    SplashPageAdapter splashPageAdapter =
	        new SplashPageAdapter
	        (
	            getSupportFragmentManager(),
	            viewModel.splashPages,
	            fragmentProvider
	        );

	    splashPages.setAdapter(splashPageAdapter);

	    fragmentManager.addOnBackStackChangedListener
		(
			new FragmentManager.OnBackStackChangedListener()
			{
				@Override
				public void onBackStackChanged()
				{
				    // True means the stack is empty, which is when the launcher shows: launcher,
				    // then sign in gives a count of 1 and false, and Back gives 0 and true.
				    viewModel.navigated.execute
				    (
				        fragmentManager.getBackStackEntryCount() == 0
				    );
				}
			}
	    );

	    // Only on a fresh start; on recreation the fragment manager restores the shown fragment,
	    // and adding the launcher again would replace it.
	    if (savedInstanceState == null)
	    {
	        showLauncher();
	    }

	    // Called last, because the navigation logic calls the show methods, which need
	    // fragmentManager set.
	    navigator.completeNavigation();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
	    super.onSaveInstanceState(outState);

	    // The same "ViewModel" value is passed as the version in save and restore.
	    viewModel.saveState(outState, "ViewModel");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
	    super.onRestoreInstanceState(savedInstanceState);

	    viewModel.restoreState(savedInstanceState, "ViewModel");
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
       super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so getIntent returns this one from now on.
        setIntent(intent);
        navigator.completeNavigation();
    }
    
	/**
	 * replace without addToBackStack makes the launcher the root, so Back from it leaves the
	 * activity.
	 */
	void showLauncher()
	{
	    Fragment launcherFragment = new LauncherFragment();

	    fragmentManager.
	        beginTransaction().
	        setCustomAnimations
	        (
	            R.anim.activity_fadein, R.anim.activity_fadeout,
	            R.anim.activity_fadein, R.anim.activity_fadeout
	        ).
	        replace(R.id.content_frame, launcherFragment).
	        commit();
	}

	void showSignin()
	{
	    showFragment(new SigninFragment());
	}

	void showSignup()
	{
	    showFragment(new SignupFragment());
	}

	void showFacebookSignup(SignupRequestDto signupRequestDto)
	{
		Bundle webContentArgs = new Bundle();
		// The DTO goes into the fragment's arguments under "signuprequest_dto", the same key the
		// Twitter path uses.
		webContentArgs.putSerializable("signuprequest_dto", signupRequestDto);
		Fragment webContentFragment = new FacebookSignupFragment();
		webContentFragment.setArguments(webContentArgs);

		showFragment(webContentFragment);
	}
	void showTwitterSignup(SignupRequestDto signupRequestDto)
	{
		Bundle webContentArgs = new Bundle();
		webContentArgs.putSerializable("signuprequest_dto", signupRequestDto);
		Fragment webContentFragment = new TwitterSignupFragment();
		webContentFragment.setArguments(webContentArgs);

		showFragment(webContentFragment);
	}

	void showEmailSignup()
	{
	    showFragment(new EmailSignupFragment());
	}

	/**
	 * Pushing onto the back stack lets Back return to the previous fragment. The four animations
	 * are enter, exit, pop-enter and pop-exit, so the same fade is used both ways.
	 */
	void showFragment(Fragment fragment)
	{
	    fragmentManager.
	        beginTransaction().
	        setCustomAnimations
	        (
	            R.anim.activity_fadein, R.anim.activity_fadeout,
	            R.anim.activity_fadein, R.anim.activity_fadeout
	        ).
	        replace(R.id.content_frame, fragment).
	        addToBackStack(null).
	        commit();
	}

	void setSignupRequestDto(SignupRequestDto dto){
		signupRequestDto = dto;
	}

	@Override
	protected void onDestroy()
	{
	    super.onDestroy();

	    // Removes all bindings made in onCreate.
	    binder.undo();
	}

    @Override
    public String getFunctionalContext()
    {
        return "Onboarding";
    }

	@Inject private BinderFactory binderFactory;
	@Inject private OnboardingViewModel viewModel;
	@Inject private Provider<SplashPageFragment> fragmentProvider;

	@Inject private Navigator navigator;
    @InjectView(R.id.splash_pages) private ViewPager splashPages;
    @InjectView(R.id.content_frame) private FrameLayout contentFrame;

    private SignupRequestDto signupRequestDto;
	private Binder binder;
	private FragmentManager fragmentManager;
}
