/*
 * View model for the launcher screen: two commands navigate to sign-up and sign-in, and four
 * properties drive the environment switch. The constructor reads EnvironmentManager once: the
 * switch is visible only when a debug certificate is present, and it starts checked only when the
 * current environment is PROD. An observer then maps every later change of the switch back to
 * setEnvironment. saveState and restoreState pass the same four properties to the serializer.
 */
package com.soltatro.spacerock.onboarding;

import android.os.Bundle;

import com.google.inject.Inject;
import com.soltatro.android.Environment;
import com.soltatro.android.EnvironmentManager;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.CommandLogic;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ScalarPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.mvvm.ViewModel;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.dialogs.DialogProvider;
import com.soltatro.spacerock.navigation.NavigationTarget;
import com.soltatro.spacerock.navigation.Navigator;

import java.util.List;

public class LauncherViewModel
	implements ViewModel
{
    /**
     * The third argument is the initial value; the test expects "ALPHA" here and "PROD" for envOn.
     */
    public final ScalarProperty<String> envOff = 
    		new ScalarProperty<String>(String.class, "devSelection", "ALPHA");

    public final ScalarProperty<String> envOn = 
    		new ScalarProperty<String>(String.class, "prodSelection", "PROD");    

    public final ScalarProperty<Boolean> envSelection = 
    		new ScalarProperty<Boolean>(Boolean.class, "envSelection", false);

    /**
     * No initial value; the constructor sets it from hasDebugCertificate.
     */
    public final ScalarProperty<Boolean> envSelectionVisibility = 
    		new ScalarProperty<Boolean>(Boolean.class, "envSelectionVisibility");

	public final Command<Void> signUp =
        new Command<Void>
        (
            "signUp",
            new CommandLogic<Void>()
            {
                @Override
                public Task<Void> execute(Void parameter)
                {
                    // The navigator's Task is returned, so a caller can wait for navigation to
                    // finish, as the tests do.
                    return navigator.navigate(NavigationTarget.SIGN_UP);
                }
            }
        );

    public final Command<Void> signIn =
        new Command<Void>
        (
            "signIn",
            new CommandLogic<Void>()
            {
                @Override
                public Task<Void> execute(Void parameter)
                {
                    return navigator.navigate(NavigationTarget.SIGN_IN);
                }
            }
        );
    
    @Inject
    public LauncherViewModel
    (
        Navigator navigator,
        ViewModelSerializer serializer,
        final EnvironmentManager environmentManager,
        DialogProvider dialogProvider
    )
    {
        this.navigator = navigator;
        this.serializer = serializer;
        this.dialogProvider = dialogProvider;
        
        // Only read here, so a certificate change needs a new view model to show up.
        envSelectionVisibility.setValue(environmentManager.hasDebugCertificate());

        // Set before the observer is added, so the initial value does not call setEnvironment; for
        // example, ALPHA gives false with no write back.
        envSelection.setValue((environmentManager.getEnvironment() == Environment.PROD));
        envSelection.addObserver
        (
            new ScalarPropertyObserver<Boolean>()
            {
                @Override
                public void onValidationResult(List<ValidationError> validationErrors) {}

                @Override
                public void onChange(Boolean oldValue, Boolean newValue, Object modifierTag)
                {			
                    // Checked maps to PROD and unchecked to ALPHA; CURRENT_THREAD runs this in the
                    // thread that set the value, before setValue returns.
                    environmentManager.setEnvironment((newValue) ? Environment.PROD : Environment.ALPHA);
                }
            },
            ExecutionLocale.CURRENT_THREAD
        );
    }

    @Override
    public void saveState(Bundle bundle, String version)
    {
        // restoreState lists the same four properties, so each saved value has a property to go
        // back into.
        serializer.saveState
        (
            bundle, version,
            envOff,
            envOn,
            envSelection,
            envSelectionVisibility
        );
    }

    @Override
    public void restoreState(Bundle bundle, String version)
    {
        serializer.restoreState
        (
            bundle, version,
            envOff,
            envOn,
            envSelection,
            envSelectionVisibility
        );
    }

    private final Navigator navigator;
    private final ViewModelSerializer serializer;
    private final DialogProvider dialogProvider;
}
