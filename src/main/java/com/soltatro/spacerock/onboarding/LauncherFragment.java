/*
 * Launcher screen of onboarding: sign-in and sign-up buttons plus an environment switch, all
 * driven by LauncherViewModel through a Binder. The view is inflated, the buttons get a shared
 * thin typeface, then button clicks are bound to view-model commands and the switch's labels,
 * checked state and visibility to view-model properties.
 */
package com.soltatro.spacerock.onboarding;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.inject.Inject;
import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.android.mvvm.Binder;
import com.soltatro.android.mvvm.BinderFactory;
import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ViewEvent;
import com.soltatro.android.mvvm.ViewProperty;
import com.soltatro.android.mvvm.bindings.CompoundButtonProperty;
import com.soltatro.android.mvvm.bindings.SwitchProperty;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.beacon.BeaconViewFragment;

import roboguice.inject.InjectView;

public class LauncherFragment
    extends BeaconViewFragment
{
	@InjectView(R.id.join_myspace)
	private Button signUp;
    
    @InjectView(R.id.sign_in)
    private Button signIn;

    @Inject
    private BinderFactory binderFactory;

    @Inject
    private TypefaceProvider typefaceProvider;

    @Inject
	private LauncherViewModel viewModel;

    private Binder binder;

    public LauncherFragment()
	{
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.onboarding_launcher_fragment, container, false);
    }

	@Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // One typeface instance serves both buttons.
        Typeface typeface = typefaceProvider.getTypeface("Thin.ttf");
        signUp.setTypeface(typeface);
        signIn.setTypeface(typeface);

        binder = binderFactory.createForFragment(this);

        // Clicks run the view-model commands with a null parameter; each command asks the
        // navigator for its target.
        binder.bindCommand(signIn, ViewEvent.ON_CLICK, viewModel.signIn, null);
        binder.bindCommand(signUp, ViewEvent.ON_CLICK, viewModel.signUp, null);
        
        // The switch's off and on labels come from envOff and envOn, which start as "ALPHA" and
        // "PROD".
        binder.bindScalar(R.id.env_switch, SwitchProperty.TEXT_OFF, viewModel.envOff, BindingDirection.ONE_WAY);
        binder.bindScalar(R.id.env_switch, SwitchProperty.TEXT_ON, viewModel.envOn, BindingDirection.ONE_WAY);
        // Two-way, so toggling writes envSelection back, and the view model's observer then
        // switches the environment.
        binder.bindScalar(R.id.env_switch, CompoundButtonProperty.CHECKED, viewModel.envSelection, BindingDirection.TWO_WAY);
        binder.bindScalar(R.id.env_switch, ViewProperty.VISIBILITY, viewModel.envSelectionVisibility, BindingDirection.ONE_WAY);
    }

    @Override
    public void onDestroyView()
    {
        // Bindings are undone before the view goes away.
        binderFactory.undo();
        super.onDestroyView();
    }

    @Override
    public String getFunctionalContext()
    {
        return "OnboardingLauncher";
    }
}
