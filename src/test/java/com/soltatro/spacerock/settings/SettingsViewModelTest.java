/*
 * Unit tests for SettingsViewModel that use Mockito mocks for all of its constructor dependencies
 * and view actions. setUp builds a fresh view model for each test and attaches mock view logic, so
 * calls the view model makes to its view can be verified. The tests cover loading settings from
 * the provider and preferences, turning off Twitter and Facebook sync with a successful and a
 * failing disconnect, turning off two preference switches, web content navigation, opening help in
 * a browser, and sign-out. When a command returns a task, the test waits on it directly. When a
 * property is only set, the test repeats its checks through Assertions.assertInTimeframe.
 */
package com.soltatro.spacerock.settings;

import static org.mockito.Matchers.any;
import static org.mockito.Matchers.anyBoolean;
import static org.mockito.Matchers.anyInt;
import static org.mockito.Matchers.anyString;
import static org.mockito.Matchers.eq;
import static org.mockito.Matchers.notNull;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import android.content.SharedPreferences;
import android.net.Uri;

import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.mvvm.errorhandling.ErrorHandler;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.core.NetworkUtils;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.core.WebContentParameterDto;
import com.soltatro.spacerock.models.profiles.ProfileDto;
import com.soltatro.spacerock.models.settings.ExternalConnectionDto;
import com.soltatro.spacerock.models.settings.ExternalConnectionsDto;
import com.soltatro.spacerock.models.settings.SettingsProvider;
import com.soltatro.spacerock.navigation.NavigationTarget;
import com.soltatro.spacerock.navigation.Navigator;

import org.mockito.Mock;
import org.mockito.MockitoAnnotations;

/**
 * The Class SettingsViewModelTest.
 */
public class SettingsViewModelTest extends MySpaceTestCase
{
    /** The network utils. */
    @Mock
    private NetworkUtils networkUtils;
    
	/** The view model. */
	SettingsViewModel viewModel;
	
	/** The serializer. */
	@Mock
	private ViewModelSerializer serializer;
	
	/** The settings provider. */
	@Mock
	private SettingsProvider provider;
	
	/** The session. */
	@Mock
	private Session session;
	
	/** The preferences. */
	@Mock
	private SharedPreferences preferences;
	
	/** The error handler. */
	@Mock
	private ErrorHandler errorHandler;
	
	/** The editor. */
	@Mock
	private SharedPreferences.Editor editor;
	
	/** The navigator. */
	@Mock
	private Navigator navigator;
	
	/** The showErrorViewActionLogic. */
	@Mock
	private ViewLogic<String, Void> showErrorViewActionLogic;
	
	/** The signoutNavigationLogic. */
	@Mock
	private ViewLogic<Void, Void> signoutNavigationLogic;
	
	/** The HelpLoadViewActionLogic. */
	@Mock
	private ViewLogic<Uri, Void> helpLoadViewActionLogic;
	
	/* (non-Javadoc)
     * @see com.soltatro.android.testing.MySpaceTestCase#setUp()
     */
    @Override
    protected void setUp() throws Exception 
    {
        super.setUp();
        
        // Mocks must exist before the view model is built, because the constructor receives them.
        MockitoAnnotations.initMocks(this);
                        
        this.viewModel = new SettingsViewModel(this.serializer, this.provider, this.session, this.preferences, this.errorHandler, this.navigator,this.networkUtils);
        // Attaching mock logic to the view actions lets tests verify that the view model asked its
        // view to show an error, navigate after sign-out or open a Uri.
        this.viewModel.showError.setLogic(this.showErrorViewActionLogic);
        this.viewModel.signoutNavigation.setLogic(this.signoutNavigationLogic);
        this.viewModel.loadInBrowser.setLogic(this.helpLoadViewActionLogic);
    }

	/* (non-Javadoc)
	 * @see com.soltatro.android.testing.MySpaceTestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception 
	{
		super.tearDown();
	}
	
	/**
	 * Test view model settings initialization.
	 */
	public void testViewModelSettingsInitialization()
	{
		this.setupMocksForViewModelInitialization();
		// Waits on the command's task so the assertions below run only after initialization has
		// finished.
		this.viewModel.initializeCommand.execute(null).waitForCompletion();

		// assertSame works here because both sides are the cached Boolean.TRUE instance produced
		// by autoboxing.
		assertSame(true, this.viewModel.twitterSync.getValue());
		assertSame(true, this.viewModel.facebookSync.getValue());
		assertSame(true, this.viewModel.audioPlaysPublic.getValue());
		assertSame(true, this.viewModel.autoPlayGifs.getValue());
		
		// 123 is the profile id from the stubbed session, which shows that the id is passed to the
		// provider.
		verify(this.provider).getThirdPartySettings(123);
		// Checks the exact preference keys and the default of false. The stub returns true for any
		// key, which is why both switches read true above.
		verify(this.preferences).getBoolean("audioplayspublic", false);
		verify(this.preferences).getBoolean("autoplaygifs", false);
	}
	
	/**
	 * Test twitter sync disconnect success.
	 */
    public void testTwitterSyncDisconnectSuccess()
    {
        // After the helper sets the property to false, the disconnect runs with no task to wait
        // on, so the checks below are polled.
        this.testThirdPartySyncDisconnectSuccess(this.viewModel.twitterSync, "twitter");
        
        Assertions.assertInTimeframe(100, 20, new Runnable()
        {
            @Override
            public void run()
            {
                assertSame(false, viewModel.twitterSync.getValue());
                // A successful disconnect leaves the sync property false and must have called the
                // provider with the "twitter" name.
                verify(provider).disconnectThirdPartyConnection("twitter");
            }           
        });
    }
    
    /**
	 * Test facebook sync disconnect success.
	 */
    public void testFacebookSyncDisconnectSuccess()
    {
        this.testThirdPartySyncDisconnectSuccess(this.viewModel.facebookSync, "facebook");
        
        Assertions.assertInTimeframe(100, 20, new Runnable()
        {
            @Override
            public void run()
            {
                assertSame(false, viewModel.facebookSync.getValue());
                verify(provider).disconnectThirdPartyConnection("facebook");
            }           
        });
    }

    /**
	 * Test twitter sync disconnect failure.
	 */
    public void testTwitterSyncDisconnectFailure()
    {
        // Same setup as the success case, except that disconnectThirdPartyConnection returns a
        // faulted task.
        this.testThirdPartySyncDisconnectFailure(this.viewModel.twitterSync, "twitter");
        
        Assertions.assertInTimeframe(100, 20, new Runnable()
        {
            @Override
            public void run()
            {
                // After a failed disconnect the property must read true again, so the switch still
                // shows the connection.
                assertSame(true, viewModel.twitterSync.getValue());
                
                // The failure path is expected to call showError with 0 and to report the error
                // with a message and the cause.
                verify(errorHandler).showError(0);
                verify(errorHandler).reportError(notNull(String.class), notNull(Throwable.class));                
            }           
        });        
    }
    
    /**
	 * Test facebook sync disconnect failure.
	 */
    public void testFacebookSyncDisconnectFailure()
    {
        this.testThirdPartySyncDisconnectFailure(this.viewModel.facebookSync, "facebook");
        
        Assertions.assertInTimeframe(100, 20, new Runnable()
        {
            @Override
            public void run()
            {
                assertSame(true, viewModel.facebookSync.getValue());
                
                verify(errorHandler).showError(0);
                verify(errorHandler).reportError(notNull(String.class), notNull(Throwable.class));                
            }           
        });
    }

	/**
	 * Test audio plays public off.
	 */
	public void testAudioPlaysPublicOff()
	{
		this.setupMocksForViewModelInitialization();

        // The stubs cover the editor chain: edit returns the editor, putBoolean returns the same
        // editor for chaining, and commit reports success.
        doReturn(this.editor).when(this.preferences).edit();
        doReturn(this.editor).when(this.editor).putBoolean(eq("audioplayspublic"), eq(false));
        doReturn(true).when(this.editor).commit();

		// Setting the property triggers the preference write. The check is polled because setValue
		// returns no task.
		this.viewModel.audioPlaysPublic.setValue(false);        
        Assertions.assertInTimeframe(100, 20, new Runnable()
        {
            @Override
            public void run()
            {
                assertSame(false, viewModel.audioPlaysPublic.getValue());                
            }
        });
	}
	
	/**
	 * Test autoplay GIFs off.
	 */
	public void testAutoPlayGifsOff() {

		this.setupMocksForViewModelInitialization();
		
		doReturn(this.editor).when(this.preferences).edit();
		// The stubs match only the "autoplaygifs" key with the value false, so a write to another
		// key would not return the editor.
		doReturn(this.editor).when(this.editor).putBoolean(eq("autoplaygifs"), eq(false));
		doReturn(true).when(this.editor).commit();

		this.viewModel.autoPlayGifs.setValue(false);
		Assertions.assertInTimeframe(100, 20, new Runnable() {
			@Override
			public void run() {
				assertSame(false, viewModel.autoPlayGifs.getValue());
			}
		});
	}
	
	/**
	 * Test privacy document loading.
	 */
	public void testPrivacyDocumentLoading()
	{
		// These field values are passed unchanged to the navigator stub, which matches arguments
		// with equals.
		WebContentParameterDto dto = new WebContentParameterDto();
		dto.webUrl = "https://site.example/pages/privacy";
		dto.title = "Privacy Policy";
		dto.showBottomNav = true;
		
		// Stubs navigation to complete at once. The test passes if the command's task completes
		// without an error.
		doReturn(Task.getCompleted(Void.class, null)).when(this.navigator).navigate(NavigationTarget.WEBCONTENT, dto);
		this.viewModel.webContentLoadingCommand.execute(dto).waitForCompletion();
	}
	
	/**
	 * Test privacy document loading failure.
	 */
	public void testPrivacyDocumentLoadingFailure()
	{
		WebContentParameterDto dto = new WebContentParameterDto();
		dto.webUrl = "https://site.example/pages/privacy";
		dto.title = "Privacy Policy";
		dto.showBottomNav = true;
		
		// A faulted navigation task drives the view model's error path.
		doReturn(Task.getFaulted(Void.class, new RuntimeException())).when(this.navigator).navigate(eq(NavigationTarget.WEBCONTENT), eq(dto));
		// The command is not waited on here. The error handling is checked by polling below.
		this.viewModel.webContentLoadingCommand.execute(dto);
		
		 Assertions.assertInTimeframe(100, 20, new Runnable()
	        {
	            @Override
	            public void run()
	            {
	            	// A failed navigation must show the content-loading error message and report
	            	// the failure.
	            	verify(errorHandler).showError(eq(R.string.contentLoading_errorMessage));
	                verify(errorHandler).reportError(notNull(String.class), notNull(Throwable.class));             
	            }           
	        });       
	}
	
	/**
	 * Test help loading.
	 * 
	 */
	public void testHelpLoading() {
		Uri helpUri = Uri.parse("https://help.example/t5/Guides/bg-p/m_guides");
		// The command should pass the Uri to the helpLoadViewActionLogic mock that setUp attached
		// to loadInBrowser.
		this.viewModel.loadInBrowserCommand.execute(helpUri);
		Assertions.assertInTimeframe(100, 20, new Runnable() {
			@Override
			public void run() {

				verify(helpLoadViewActionLogic).execute(any(Uri.class));
			}
		});
	}

	/**
	 * Test signout success.
	 */
	public void testSignoutSuccess()
	{
		// Sign-out and the navigation logic both return completed tasks, so the whole sign-out
		// chain finishes during waitForCompletion.
		doReturn(Task.getCompleted(Void.class, null)).when(this.session).signOut();
		doReturn(Task.getCompleted(Void.class, null)).when(this.signoutNavigationLogic).execute(null);
		
		this.viewModel.signoutCommand.execute(null).waitForCompletion();
					
		// A successful sign-out must be followed by the sign-out navigation.
		verify(this.signoutNavigationLogic).execute(null);		
	}
	
	/**
	 * Test signout failure.
	 */
	public void testSignoutFailure()
	{
		// A faulted sign-out task tests that the view model stops before navigating.
		doReturn(Task.getFaulted(Void.class, new RuntimeException())).when(this.session).signOut();
		this.viewModel.signoutCommand.execute(null);
		
		 Assertions.assertInTimeframe(100, 20, new Runnable()
	        {
	            @Override
	            public void run()
	            {
	            	// times(0) asserts that navigation was never triggered after the failed
	            	// sign-out.
	            	verify(signoutNavigationLogic, times(0)).execute(null);
	            	verify(errorHandler).showError(eq(R.string.signout_errorMessage));
	                verify(errorHandler).reportError(notNull(String.class), notNull(Throwable.class));             
	            }           
	        });       
	}
	
	/**
	 * Setup mocks for view model initialization.
	 */
	private void setupMocksForViewModelInitialization()
	{
		// One connection each for "twitter" and "facebook" is what makes both sync properties read
		// true after initialization.
		ExternalConnectionDto twitterConnection = new ExternalConnectionDto();
		twitterConnection.provider = "twitter";
		
		ExternalConnectionDto facebookConnection = new ExternalConnectionDto();
		facebookConnection.provider = "facebook";
		
		ExternalConnectionsDto externalConnections = new ExternalConnectionsDto();
		externalConnections.connections = new ExternalConnectionDto[] { twitterConnection, facebookConnection };
		
		ProfileDto profile = new ProfileDto();
		profile.profileId = 123;
		
		// Every boolean preference read returns true, whatever the key or default.
		doReturn(true).when(this.preferences).getBoolean(anyString(), anyBoolean());
		doReturn(Task.getCompleted(ExternalConnectionsDto.class, externalConnections)).when(this.provider).getThirdPartySettings(anyInt());
		// The session returns a profile with id 123, which is the id the provider stub receives.
		doReturn(profile).when(this.session).getProfile();
	}
	
	/**
	 * Test third party sync disconnect success.
	 *
	 * @param externalConnProperty the external conn property
	 * @param externalConnectionName the external connection name
	 */
	private void testThirdPartySyncDisconnectSuccess(ScalarProperty<Boolean> externalConnProperty, String externalConnectionName)
	{
		this.setupMocksForViewModelInitialization();
		
		// The disconnect stub reports success only for the given connection name.
		doReturn(Task.getCompleted(Boolean.class, true)).when(this.provider).disconnectThirdPartyConnection(eq(externalConnectionName));		
		// Initialization runs first, so the sync property starts at true and setting it to false
		// acts like the user turning sync off.
		this.viewModel.initializeCommand.execute(null).waitForCompletion();
		
		externalConnProperty.setValue(false);
	}
	
	/**
	 * Test third party sync disconnect failure.
	 *
	 * @param externalConnProperty the external conn property
	 * @param externalConnectionName the external connection name
	 */
	private void testThirdPartySyncDisconnectFailure(ScalarProperty<Boolean> externalConnProperty, String externalConnectionName)
	{
		this.setupMocksForViewModelInitialization();
		
		// A faulted task makes the disconnect fail for the given connection name, leaving the view
		// model to handle the error.
		doReturn(Task.getFaulted(Boolean.class, new RuntimeException())).when(this.provider).disconnectThirdPartyConnection(eq(externalConnectionName));
		this.viewModel.initializeCommand.execute(null).waitForCompletion();
		
		externalConnProperty.setValue(false);
	}	
}
