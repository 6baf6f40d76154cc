/*
 * Shows the sign-in page and connects its views to SigninViewModel. onViewCreated sets the
 * typefaces and then uses a Binder to link the views to the view model. The credentials use
 * two-way text bindings and the sign-in button's enabled state uses a one-way binding. Clicks and
 * key events are tied to commands, including the Facebook and Twitter sign-in commands. View
 * actions let the view model drive the progress overlay, a shake animation, the terms-of-service
 * dialog and a browser intent. View model state is saved and restored under the "ViewModel"
 * prefix, and the bindings are undone before the view is destroyed.
 */
package com.soltatro.spacerock.signin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.android.mvvm.Binder;
import com.soltatro.android.mvvm.BinderFactory;
import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ParameterExchange;
import com.soltatro.android.mvvm.ViewEvent;
import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.android.mvvm.ViewProperty;
import com.soltatro.android.mvvm.bindings.TextViewEvent;
import com.soltatro.android.mvvm.bindings.TextViewProperty;
import com.soltatro.android.mvvm.bindings.activities.ActivityEvent;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.beacon.BeaconViewFragment;
import com.soltatro.spacerock.policy.TermsOfServiceFragment;

import roboguice.inject.InjectView;

/**
 * The Class SigninFragment - The fragment that shows the sign in page.
 */
public final class SigninFragment extends BeaconViewFragment
{
    @InjectView(R.id.enter_username)
    private TextView username;

    @InjectView(R.id.enter_password)
    private TextView password;

    @InjectView(R.id.sign_in)
    private Button signInButton;

    @InjectView(R.id.forgot_details)
    private TextView forgotYourDetails;

    @InjectView(R.id.signin_progress)
    private View signinStatusView;

    @InjectView(R.id.signin_form)
    RelativeLayout signinFormView;

    @InjectView(R.id.facebook_signin)
    private Button facebookSignin;

    @InjectView(R.id.twitter_signin)
    private Button twitterSignin;

    @InjectView(R.id.sign_in_with)
    private TextView signInWith;

    /**
     * Holds the most recently shown terms dialog. A new instance replaces it each time the view
     * model asks for the dialog.
     */
    private TermsOfServiceFragment termsOfServiceFragment;

    @Inject
    private SigninViewModel viewModel;

    @Inject
    private BinderFactory binderFactory;

    @Inject
    private ParameterExchange parameterExchange;

    @Inject
    private TypefaceProvider typefaceProvider;

    @Override
    public String getFunctionalContext()
    {
        return "Signin";
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup,
     * android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.signin, container, false);
        return view;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Fragment#onViewCreated(android.view.View, android.os.Bundle)
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The light font is used for nearly everything
        final Typeface font = this.typefaceProvider.getTypeface("Light.ttf");
        // Only the "sign in with" label uses the medium face; every other styled view gets the
        // light font.
        this.signInWith.setTypeface(this.typefaceProvider.getTypeface("Medium.ttf"));
        this.forgotYourDetails.setTypeface(font);
        this.username.setTypeface(font);
        this.password.setTypeface(font);
        this.signInButton.setTypeface(font);
        this.facebookSignin.setTypeface(font);
        this.twitterSignin.setTypeface(font);

        // These bindings are released in onDestroyView through binderFactory.undo.
        Binder binder = this.binderFactory.createForFragment(this);
        // Two-way bindings keep the typed text and viewModel.username in step in both directions,
        // so the view model reads the live field values.
        binder.bindScalar(R.id.enter_username, TextViewProperty.TEXT, viewModel.username, BindingDirection.TWO_WAY);
        binder.bindScalar(R.id.enter_password, TextViewProperty.TEXT, viewModel.password, BindingDirection.TWO_WAY);
        // The sign-in button's enabled state follows viewModel.signinEnabled only. showProgress
        // does not change this button.
        binder.bindScalar(R.id.sign_in, ViewProperty.ENABLED, viewModel.signinEnabled, BindingDirection.ONE_WAY);
        // Pressing Enter or the keyboard's Done action in the password field runs the same signin
        // command as the button.
        binder.bindCommand(R.id.enter_password, ViewEvent.of(TextViewEvent.ON_ENTER_KEY_PRESSED, TextViewEvent.ON_KEYBOARD_DONE), viewModel.signin, null);
        binder.bindCommand(R.id.sign_in, ViewEvent.ON_CLICK, viewModel.signin, null);
        binder.bindCommand(R.id.forgot_details, TextViewEvent.ON_CLICK, viewModel.forgotPassword, null);
        // The view model pushes a Boolean, and showProgress(true) or showProgress(false) runs the
        // overlay animation and toggles the controls.
        binder.bindViewAction(viewModel.showProgress, new ViewLogic<Boolean, Void>()
        {
            @Override
            public Void execute(Boolean show)
            {
                showProgress(show.booleanValue());
                return null;
            }
        });
        binder.bindViewAction(viewModel.showBadCredentials, new ViewLogic<Void, Void>()
        {
            @Override
            public Void execute(Void parameter)
            {
                // Shake!
                Animation shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                // If the username is empty the username field shakes, otherwise the password field
                // shakes. This points the user at the field to fix first.
                String usernameString = username.getEditableText().toString();
                if (usernameString == null || "".equals(usernameString))
                {
                    username.startAnimation(shakeAnimation);
                }
                else
                {
                    password.startAnimation(shakeAnimation);
                }
                return null;
            }
        });

        binder.bindViewAction(viewModel.showTermsOfService, new ViewLogic<Void, Void>()
        {
            @Override
            public Void execute(Void parameter)
            {
                // A new dialog instance is created on every request and shown under the tag
                // "TermsOfService".
                termsOfServiceFragment = TermsOfServiceFragment.createInstance();
                termsOfServiceFragment.show(getFragmentManager(), "TermsOfService");
                return null;
            }
        });
        binder.bindViewAction(viewModel.forgotPasswordLoadInBrowser, new ViewLogic<Uri, Void>()
        {

            @Override
            public Void execute(Uri uriParam)
            {
                // ACTION_VIEW with the Uri leaves the choice of app to the system, so the
                // forgot-password page opens outside this app.
                Intent intent = new Intent(Intent.ACTION_VIEW, uriParam);
                startActivity(intent);
                return null;
            }
        });

        // The Facebook button and its icon both trigger the same command, so either view starts
        // the sign-in. The same applies to the Twitter pair below.
        binder.bindCommand(facebookSignin, ViewEvent.ON_CLICK, this.viewModel.facebookSignin.signin, null);
        binder.bindCommand(R.id.facebook_signin_icon, ViewEvent.ON_CLICK, this.viewModel.facebookSignin.signin, null);

        binder.bindCommand(twitterSignin, ViewEvent.ON_CLICK, this.viewModel.twitterSignin.signin, null);
        binder.bindCommand(R.id.twitter_signin_icon, ViewEvent.ON_CLICK, this.viewModel.twitterSignin.signin, null);

        // Activity results arrive at the activity level, so the event is bound on getActivity()
        // and forwarded to the Facebook view model.
        binder.bindCommand(getActivity(), ActivityEvent.ON_ACTIVITY_RESULT, this.viewModel.facebookSignin.handleFacebookActivityResult, null);
    }

    /**
     * Shows or hides the progress overlay and disables or enables the sign-in controls.
     * 
     * @param show whether the progress overlay is shown
     */
    private void showProgress(final boolean show)
    {
        // Raises the overlay above the form so it covers the inputs while it is visible.
        signinStatusView.bringToFront();
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // The overlay is made visible before the animation in both cases. Showing needs this so
        // the fade-in can be seen, and hiding keeps the overlay drawn while it fades.
        signinStatusView.setVisibility(View.VISIBLE);
        // Animates toward alpha 0.5 to show a half-transparent overlay, or toward 0.0 to hide it.
        // For example, show=false fades to 0.0 and then the listener sets GONE. setListener
        // replaces any earlier listener on this view's animator, so with rapid calls the last call
        // sets the final state.
        signinStatusView.animate().setDuration(shortAnimTime).alpha(show ? 0.5f : 0.0f).setListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // Sets the end alpha and visibility directly, so the overlay ends in the correct
                // state even if the animation stops early.
                signinStatusView.setAlpha(show ? 0.5f : 0.0f);
                signinStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });

        // Enable or Disable the controls
        username.setEnabled(!show);
        password.setEnabled(!show);
        twitterSignin.setEnabled(!show);
        facebookSignin.setEnabled(!show);

    }

    @Override
    public void onDestroyView()
    {
        // Undoes the bindings before the base class tears down the view, so no binding is left
        // pointing at destroyed views.
        this.binderFactory.undo();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The "ViewModel" prefix must match the one used in onViewStateRestored, or the saved keys
        // will not be found.
        this.viewModel.saveState(outState, "ViewModel");
    }

    /*
     * (non-Javadoc)
     * @see android.app.Fragment#onViewStateRestored(android.os.Bundle)
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);
        // Restores with the same prefix once the framework has restored the view state.
        this.viewModel.restoreState(savedInstanceState, "ViewModel");
    }
}
