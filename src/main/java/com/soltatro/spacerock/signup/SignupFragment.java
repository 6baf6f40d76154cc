/*
 * Shows the screen where the user picks a signup method. It applies three typefaces to the labels
 * and buttons. Each method's button and its icon are bound to the same command on SignupViewModel.
 * The host activity's result event is routed to the Facebook signin view model nested inside it.
 * The binder is created when the view is created and undone when the view is destroyed, so
 * bindings never outlive the view.
 */
package com.soltatro.spacerock.signup;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.inject.Inject;
import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.android.mvvm.Binder;
import com.soltatro.android.mvvm.BinderFactory;
import com.soltatro.android.mvvm.ViewEvent;
import com.soltatro.android.mvvm.bindings.activities.ActivityEvent;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.beacon.BeaconViewFragment;

import roboguice.inject.InjectView;

public class SignupFragment extends BeaconViewFragment {
	@Inject
	private BinderFactory binderFactory;
	
	@Inject
	private TypefaceProvider typefaceProvider;
	
	@Inject
	private SignupViewModel viewModel;
	
	@InjectView(R.id.sign_up_with)
	private TextView signUpWith;
	
	@InjectView(R.id.twitter_signup)
	private Button twitterSignupButton;
	
	@InjectView(R.id.facebook_signup)
	private Button facebookSignupButton;
	
	@InjectView(R.id.email_signup)
	private Button emailSignupButton;
	
	@InjectView(R.id.already_a_member)
	private TextView alreadyAMember;
	
	@InjectView(R.id.already_a_member_2)
	private TextView alreadyAMember2;
	
	/**
	 * Holds every binding made in onViewCreated; undoing it in onDestroyView detaches them all at
	 * once.
	 */
	private Binder binder;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.signup, container, false);
	}
	
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Three fonts from the provider: medium for the heading and the signin link, light for the
        // three signup buttons, regular for the first member line.
        Typeface regularFont = this.typefaceProvider.getTypeface("Regular.ttf");
        Typeface mediumefont = this.typefaceProvider.getTypeface("Medium.ttf");
        Typeface lightFont = this.typefaceProvider.getTypeface("Light.ttf");

        this.signUpWith.setTypeface(mediumefont);
        this.facebookSignupButton.setTypeface(lightFont);
        this.twitterSignupButton.setTypeface(lightFont);
        this.emailSignupButton.setTypeface(lightFont);
        this.alreadyAMember.setTypeface(regularFont);
        this.alreadyAMember2.setTypeface(mediumefont);
        
        // A new binder per view, since the view and its bindings are rebuilt each time
        // onViewCreated runs.
        this.binder = this.binderFactory.createForFragment(this);
        // Manage click events on buttons and images
        this.binder.bindCommand(this.facebookSignupButton, ViewEvent.ON_CLICK, viewModel.navigateToFacebook, null);
        // The icon is bound by resource id rather than an injected field; tapping it runs the same
        // command as the button above.
        this.binder.bindCommand(R.id.facebook_signup_icon, ViewEvent.ON_CLICK, viewModel.navigateToFacebook, null);

        this.binder.bindCommand(this.twitterSignupButton, ViewEvent.ON_CLICK, viewModel.navigateToTwitter, null);
        this.binder.bindCommand(R.id.twitter_signup_icon, ViewEvent.ON_CLICK, viewModel.navigateToTwitter, null);

        this.binder.bindCommand(this.emailSignupButton, ViewEvent.ON_CLICK, viewModel.navigateToNative, null);
        this.binder.bindCommand(R.id.email_signup_icon, ViewEvent.ON_CLICK, viewModel.navigateToNative, null);

        // Only the second member text is clickable; it leads to the signin command.
        this.binder.bindCommand(this.alreadyAMember2, ViewEvent.ON_CLICK, viewModel.navigateToSignin, null);
        
        // Activity results arrive at the host activity, so this binding forwards them to the
        // Facebook handler that completes a Facebook login started from this screen.
        this.binder.bindCommand(this.getActivity(), ActivityEvent.ON_ACTIVITY_RESULT, viewModel.facebookSignupViewModel.facebookSigninViewModel.handleFacebookActivityResult, null);
    }
    
    @Override
    public String getFunctionalContext() {
        // Fixed label reported as this screen's functional context.
        return "Signup";
    }
    
    @Override
    public void onDestroyView() {
        // Null check and reset make a repeated call harmless and let a recreated view build a
        // fresh binder.
        if(this.binder != null) {
            this.binder.undo();
            this.binder = null;
        }
        super.onDestroyView();
    }
}
