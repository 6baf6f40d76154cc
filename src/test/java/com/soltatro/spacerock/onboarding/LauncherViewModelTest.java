/*
 * Tests LauncherViewModel against mocks set up for the ALPHA environment with a debug certificate
 * present. The tests cover the label defaults, the mapping of switch changes to environments,
 * switch visibility taken from the certificate, and that each command navigates to its target.
 */
package com.soltatro.spacerock.onboarding;

import android.test.AndroidTestCase;

import com.soltatro.android.Environment;
import com.soltatro.android.EnvironmentManager;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.dialogs.DialogProvider;
import com.soltatro.spacerock.navigation.NavigationTarget;
import com.soltatro.spacerock.navigation.Navigator;

import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class LauncherViewModelTest
    extends AndroidTestCase
{
    private LauncherViewModel target;

    @Mock private DialogProvider dialogProvider;
    @Mock private EnvironmentManager environmentManager;
    @Mock private Navigator navigator;
    @Mock private ViewModelSerializer serializer;

    @Override
    protected void setUp() throws Exception
    {
        super.setUp();

        MockitoAnnotations.initMocks(this);

        // ALPHA makes envSelection start false, which testEnvSelection asserts.
        Mockito.doReturn(Environment.ALPHA).when(environmentManager).getEnvironment();
        Mockito.doReturn(true).when(environmentManager).hasDebugCertificate();

        target = new LauncherViewModel
        (
                navigator, serializer, environmentManager, dialogProvider
        );
    }

    @Override
    protected void tearDown() throws Exception
    {
        super.tearDown();
    }

    public void testEnvOff()
    {
        assertEquals("ALPHA", target.envOff.getValue());
    }

    public void testEnvOn()
    {
        assertEquals("PROD", target.envOn.getValue());
    }
    
    public void testEnvSelection()
    {
        assertFalse(target.envSelection.getValue());
        
        // The observer runs on the current thread, so the verify can follow right away.
        target.envSelection.setValue(true);
        Mockito.verify(environmentManager, Mockito.times(1)).setEnvironment(Environment.PROD);

        target.envSelection.setValue(false);
        // times(1) counts only calls with ALPHA; the constructor never calls setEnvironment, so
        // only this setValue does.
        Mockito.verify(environmentManager, Mockito.times(1)).setEnvironment(Environment.ALPHA);
    }
    
    public void testEnvSelectionVisibility()
    {
        assertTrue(target.envSelectionVisibility.getValue());
        
        // Visibility is read only in the constructor, so a new instance is built after changing
        // the stub.
        Mockito.doReturn(false).when(environmentManager).hasDebugCertificate();
        
        target = new LauncherViewModel
        (
                navigator, serializer, environmentManager, dialogProvider
        );
        assertFalse(target.envSelectionVisibility.getValue());
    }

    public void testSignin()
    {
        // Without this stub the mock's navigate returns null and waitForCompletion would fail; a
        // completed task lets it return at once.
        Mockito.
        	doReturn(Task.getCompleted(Void.class, null)).
        	when(navigator).
        	navigate(NavigationTarget.SIGN_IN);

        target.signIn.execute(null).waitForCompletion();
        
        Mockito.verify(navigator, Mockito.times(1)).navigate(NavigationTarget.SIGN_IN);
    }

    public void testSignup()
    {
        Mockito.
        	doReturn(Task.getCompleted(Void.class, null)).
        	when(navigator).
        	navigate(NavigationTarget.SIGN_UP);

        target.signUp.execute(null).waitForCompletion();
        
        Mockito.verify(navigator, Mockito.times(1)).navigate(NavigationTarget.SIGN_UP);
    }
}
