/*
 * Holds the settings state and logic behind the settings screen: four boolean properties, four
 * commands and three view actions. The initialize command loads the profile's external connections
 * into the two sync switches, reads two flags from SharedPreferences and only then attaches
 * observers, so the loaded values never trigger a handler. After that, turning a sync switch on
 * navigates to the third-party connect flow and turning it off asks the provider to disconnect. On
 * failure the switch is reverted with myObserverTag, which the observers treat as an internal
 * change and ignore. The two other switches are written to SharedPreferences on every change.
 */
package com.soltatro.spacerock.settings;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.google.inject.Inject;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.CommandLogic;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ScalarPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.mvvm.ViewAction;
import com.soltatro.android.mvvm.ViewModel;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.mvvm.errorhandling.ErrorHandler;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ContinuationTaskProvider;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.core.NetworkUtils;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.core.ThirdPartyConnectNavigationParameter;
import com.soltatro.spacerock.models.core.WebContentParameterDto;
import com.soltatro.spacerock.models.profiles.ProfileDto;
import com.soltatro.spacerock.models.settings.ExternalConnectionDto;
import com.soltatro.spacerock.models.settings.ExternalConnectionsDto;
import com.soltatro.spacerock.models.settings.SettingsProvider;
import com.soltatro.spacerock.navigation.NavigationTarget;
import com.soltatro.spacerock.navigation.Navigator;

import java.util.List;

public class SettingsViewModel implements ViewModel {
	
	private final ViewModelSerializer serializer;
	private final SettingsProvider provider;
	private final Session session;
	private final SharedPreferences preferences;
	private final ErrorHandler errorhandler;
	private final Navigator navigator;
	private final NetworkUtils networkUtils;

	/**
	 * Tags changes made by this view model itself. hasSettingChanged treats a change with this tag
	 * as internal, so a revert after a failure does not start another connect or disconnect.
	 */
	private final String myObserverTag = "SettingsViewModelTag";

	public final ScalarProperty<Boolean> twitterSync;
	public final ScalarProperty<Boolean> facebookSync;
	public final ScalarProperty<Boolean> audioPlaysPublic;
	public final ScalarProperty<Boolean> autoPlayGifs;	

	public final Command<Void> initializeCommand;
	public final Command<WebContentParameterDto> webContentLoadingCommand;
	public final Command<Void> signoutCommand;
	public final Command<Uri> loadInBrowserCommand;

	public final ViewAction<String, Void> showError;
	public final ViewAction<Void, Void> signoutNavigation;
	public final ViewAction<Uri, Void> loadInBrowser;
	
	@Inject
	public SettingsViewModel(ViewModelSerializer serializer, SettingsProvider provider, Session session, SharedPreferences preferences, ErrorHandler errorHandler,
			Navigator navigator, NetworkUtils networkUtils) {
		
		// Every property starts false and keeps that value until the initialize command fills it
		// in.
		this.twitterSync = new ScalarProperty<Boolean>(Boolean.class, "twitterSync", false);
		this.facebookSync = new ScalarProperty<Boolean>(Boolean.class, "facebookSync", false);
		this.audioPlaysPublic = new ScalarProperty<Boolean>(Boolean.class, "audioPlaysPublic", false);
		this.autoPlayGifs = new ScalarProperty<Boolean>(Boolean.class, "autoPlayGifs", false);
		
		// The view actions carry work out to the bound fragment, which does the UI side: toast,
		// browser intent and navigation to onboarding.
		this.showError = new ViewAction<String, Void>(String.class, Void.class, "showSettingError");
		this.signoutNavigation = new ViewAction<Void, Void>(Void.class, Void.class, "signoutNavigation");
		this.loadInBrowser = new ViewAction<Uri, Void>(Uri.class, Void.class, "loadInBrowser");
		
		this.loadInBrowserCommand = new Command<Uri>("loadInBrowserCommand", new BrowserLoadingCommandLogic());
		this.initializeCommand = new Command<Void>("initializeCommand", new InitializeSettingsCommandLogic());
		this.webContentLoadingCommand = new Command<WebContentParameterDto>("webContentLoadingCommand", new WebContentLoadingCommandLogic());
		this.signoutCommand = new Command<Void>("signoutCommand", new SignOutCommandLogic());
		
		this.serializer = serializer;
		this.provider = provider;
		this.session = session;
		this.preferences = preferences;
		this.errorhandler = errorHandler;
		this.navigator = navigator;
		this.networkUtils = networkUtils;
	}
	
	@Override
	public void saveState(Bundle bundle, String qualifier) {

	}
	
	@Override
	public void restoreState(Bundle bundle, String qualifier) {

	}
	
	/**
	 * Called only from the last step of the initialize chain. Each observer uses CURRENT_THREAD,
	 * so its onChange runs on the thread that set the value, for example the binder's thread for a
	 * user toggle.
	 */
	private void setupObservers(){
		this.twitterSync.addObserver(new ScalarPropertyObserver<Boolean>() {
		
		@Override
			public void onChange(Boolean previousValue, Boolean currentValue, Object modifierTag){
				manageThirdPartyConnectionChange("twitter", twitterSync, currentValue, modifierTag);
			}
			@Override
			public void onValidationResult(List<ValidationError> errors){
				// ignore 
			}
		}, ExecutionLocale.CURRENT_THREAD);
		
		this.facebookSync.addObserver(new ScalarPropertyObserver<Boolean>() {
			
			@Override
			public void onChange(Boolean previousValue, Boolean currentValue, Object modifierTag){
				manageThirdPartyConnectionChange("facebook", facebookSync, currentValue, modifierTag);
			}
			@Override
			public void onValidationResult(List<ValidationError> errors){
				// ignore 
			}
		}, ExecutionLocale.CURRENT_THREAD);	
		
		this.audioPlaysPublic.addObserver(new ScalarPropertyObserver<Boolean>() {
			
			@Override
			public void onChange(Boolean previousValue, Boolean currentValue, Object modifierTag){
				// Writes on every change whatever the modifier tag, since no internal code path
				// sets this property after the observers are attached.
				saveSharedPreferences("audioplayspublic", currentValue);
			}
			@Override
			public void onValidationResult(List<ValidationError> errors){
				// ignore 
			}
		}, ExecutionLocale.CURRENT_THREAD);	
		
		this.autoPlayGifs.addObserver(new ScalarPropertyObserver<Boolean>() {
			
			@Override
			public void onChange(Boolean previousValue, Boolean currentValue, Object modifierTag){
				saveSharedPreferences("autoplaygifs", currentValue);
			}
			@Override
			public void onValidationResult(List<ValidationError> errors){
				// ignore 
			}
		}, ExecutionLocale.CURRENT_THREAD);	
	}
	
	/**
	 * Example: the user turns the twitter switch on. The binder's tag is not myObserverTag and the
	 * value is TRUE, so navigation to the connect target starts with SETTINGS as the place to
	 * return to. Turning it off, or a null value, goes to the disconnect branch instead.
	 */
	private void manageThirdPartyConnectionChange(final String thirdPartyName, final ScalarProperty<Boolean> thirdPartyScalarProperty, Boolean newSettingValue, Object modifierTag){
		if(hasSettingChanged(modifierTag)){
			if(newSettingValue != null && newSettingValue == Boolean.TRUE){
				ThirdPartyConnectNavigationParameter navigationParam = new ThirdPartyConnectNavigationParameter();
				navigationParam.redirectTarget = NavigationTarget.SETTINGS;
				navigationParam.thirdPartyName = thirdPartyName;
				navigator.navigate(NavigationTarget.THIRDPARTY_MYSPACE_CONNECT, navigationParam).continueWith(Void.class, new ContinuationTaskProvider<Void, Void>(){
					@Override
					public Task<Void> get(Task<Void> antecedent) {
						// If the connect navigation faults, the switch goes back to false with the
						// internal tag, so no disconnect is triggered, and the error is reported.
						if(antecedent.isFaulted()){
							thirdPartyScalarProperty.setValue(false, myObserverTag);
							return HandleExternalConnectionChangeException(antecedent.getException(), thirdPartyName);
						}
						return Task.getCompleted(Void.class, null);
					}
				}).surfaceFault();
			}
			else
			{
				disconnectExternalConnection(thirdPartyScalarProperty, thirdPartyName).surfaceFault();
			}
		}
	}
	
	/**
	 * Reverts the switch to true on both failure paths: when the provider answers false, the user
	 * gets a formatted retry message through showError; when the task faults, the exception is
	 * reported through the error handler.
	 */
	private Task<Void> disconnectExternalConnection(final ScalarProperty<Boolean> externalConnProperty, final String externalConnectionName){		
		return provider.disconnectThirdPartyConnection(externalConnectionName).continueOnSuccessWith(Void.class, new ContinuationTaskProvider<Boolean, Void>(){
				@Override
				public Task<Void> get(Task<Boolean> antecedent) {
					Boolean disconnected = antecedent.getValue();
					if(!disconnected){
						externalConnProperty.setValue(true, myObserverTag);
						return showError.execute(String.format("Unable to switch off %s connection. Please try again.", externalConnectionName));
					}					
					return Task.getCompleted(Void.class, null);
				}
		}).continueOnFaultWith(new ContinuationTaskProvider<Void, Void>(){
			@Override
			public Task<Void> get(Task<Void> antecedent) {
				externalConnProperty.setValue(true, myObserverTag);
				return HandleExternalConnectionChangeException(antecedent.getException(), externalConnectionName);
			}
		});
	}
	
	/**
	 * A null tag also counts as a real change, so only values set with myObserverTag are ignored.
	 */
	private Boolean hasSettingChanged(Object modifierTag){
		if(modifierTag == null || !modifierTag.equals(myObserverTag)){
			return true;
		}
		return false;
	}
	
	/**
	 * Reports the failure along with the connection name, then returns the error handler's display
	 * task so callers can chain on it.
	 */
	private Task<Void> HandleExternalConnectionChangeException(final Throwable e, final String externalConnectionName) {
		errorhandler.reportError(String.format("Unable to change %s setting", externalConnectionName), e);
		return errorhandler.showError(0);
	}
		
	private void saveSharedPreferences(String settingsName, boolean settingValue){
	    SharedPreferences.Editor editor = preferences.edit();
	    editor.putBoolean(settingsName, settingValue);
	    // commit writes synchronously on the calling thread, so the value is stored before this
	    // method returns.
	    editor.commit();
	}
	
	private class WebContentLoadingCommandLogic implements CommandLogic<WebContentParameterDto> {
		@Override
		public Task<Void> execute(WebContentParameterDto param) {
			// Navigates to the web-content target with the DTO built by the fragment; if
			// navigation faults, the error is reported and the content-loading message is shown.
			return navigator.navigate(NavigationTarget.WEBCONTENT, param).continueOnFaultWith(new ContinuationTaskProvider<Void, Void>(){
				@Override
				public Task<Void> get(Task<Void> antecedent) {
					errorhandler.reportError("Unable to load web content from settings", antecedent.getException());
					return errorhandler.showError(R.string.contentLoading_errorMessage);
				}
			});
		  }
	}
	
	private final class BrowserLoadingCommandLogic implements CommandLogic<Uri> {
		@Override
		public Task<Void> execute(Uri param) {
			// Passes the Uri straight to the view action, so the intent itself is started by the
			// fragment's bound handler.
			return loadInBrowser.execute(param);
		}
	}
	
	private final class InitializeSettingsCommandLogic implements CommandLogic<Void> {		
		@Override
		public Task<Void> execute(Void param) {
			// Requires a signed-in session; the profile id selects which external connections are
			// fetched.
			ProfileDto profile = session.getProfile();		
			return provider.getThirdPartySettings(profile.profileId)
					.continueOnSuccessWith(ExecutionLocale.BACKGROUND_THREAD, Void.class, new ContinuationLogic<ExternalConnectionsDto, Void>(){
				@Override
				public Void run(Task<ExternalConnectionsDto> antecedent) {
					ExternalConnectionsDto thirdPartySettings = antecedent.getValue();

					// Only entries present in the list switch a property on. Example: a single
					// connection with provider "Twitter" matches case-insensitively, so
					// twitterSync becomes true and facebookSync stays false.
					if(thirdPartySettings != null && thirdPartySettings.connections != null) {
						for (ExternalConnectionDto externalConnection : thirdPartySettings.connections) {
							if(externalConnection != null){
								if(externalConnection.provider.equalsIgnoreCase("twitter")){
									twitterSync.setValue(true, myObserverTag);
								}
								if(externalConnection.provider.equalsIgnoreCase("facebook")){
									facebookSync.setValue(true, myObserverTag);
								}			
							}
						}
					}
					
					return null;
				}
			}).continueWith(ExecutionLocale.BACKGROUND_THREAD, Void.class, new ContinuationLogic<Void, Void>(){
				@Override
				public Void run(Task<Void> antecedent) {
					// A missing key reads as false, which matches the property defaults.
					audioPlaysPublic.setValue(preferences.getBoolean("audioplayspublic", false), myObserverTag);
					autoPlayGifs.setValue(preferences.getBoolean("autoplaygifs", false), myObserverTag);
					return null;
				}
			}).continueWith(ExecutionLocale.BACKGROUND_THREAD, Void.class, new ContinuationLogic<Void, Void>(){
				@Override
				public Void run(Task<Void> antecedent) {
					// Observers are attached last, so none of the values set in the earlier steps
					// reaches a handler.
					setupObservers();
					return null;
				}
			});
		}
	}
	
	private class SignOutCommandLogic implements CommandLogic<Void> {
		@Override
		public Task<Void> execute(Void param) {
			// Sign-out navigation is raised only after the session sign-out succeeds; a fault is
			// reported and the sign-out error message is shown, and the user stays on the screen.
			return session.signOut().continueOnSuccessWith(Void.class, new ContinuationTaskProvider<Void, Void>(){
				@Override
				public Task<Void> get(Task<Void> antecedent) {
					return signoutNavigation.execute(null);
				}
			}).continueOnFaultWith(new ContinuationTaskProvider<Void, Void>(){
				@Override
				public Task<Void> get(Task<Void> antecedent) {
					errorhandler.reportError("Unable to signout", antecedent.getException());
					return errorhandler.showError(R.string.signout_errorMessage);
				}
			});
		  }
	}
}
