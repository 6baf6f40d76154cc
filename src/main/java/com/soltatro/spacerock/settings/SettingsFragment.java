/*
 * Shows the settings screen and links it to SettingsViewModel through the MVVM binder. The layout
 * is inflated, typefaces are applied once the view exists, and after the activity is created the
 * view model's initialize command runs and all bindings are made. Three switches are bound two-way
 * to boolean properties, and the buttons send clicks to commands. View actions raised by the view
 * model come back here as a toast, a browser intent or a restart into onboarding. All bindings are
 * released in onDestroyView through the same binder factory.
 */
package com.soltatro.spacerock.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.soltatro.android.Func;
import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.android.mvvm.Binder;
import com.soltatro.android.mvvm.BinderFactory;
import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ViewEvent;
import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.android.mvvm.bindings.CompoundButtonProperty;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.maincontentfragment.HomeIconActionMode;
import com.soltatro.spacerock.maincontentfragment.MainContentFragment;
import com.soltatro.spacerock.models.core.WebContentParameterDto;
import com.soltatro.spacerock.onboarding.OnboardingActivity;

import roboguice.inject.InjectView;

public class SettingsFragment extends MainContentFragment {

	/**
	 * The view model is the only channel between this screen and the settings logic: its
	 * properties, commands and view actions are what performBinding connects to.
	 */
	@Inject
	private SettingsViewModel viewModel;
	@Inject
	private BinderFactory binderFactory;
	@Inject
	private TypefaceProvider typefaceProvider;
	
	/**
	 * These views are read only by setFonts; the switches are not kept as fields and are reached
	 * by id through the binder instead.
	 */
	@InjectView(R.id.socialNetworkTitle)
	TextView socialNetworkTitle;
	@InjectView(R.id.twitterTitle)
	TextView twitterTitle;
	@InjectView(R.id.facebookTitle)
	TextView facebookTitle;
	@InjectView(R.id.publicTitle)
	TextView publicTitle;
	@InjectView(R.id.audioPlaysTitle)
	TextView audioPlaysTitle;
	@InjectView(R.id.privacyPolicyButton)
	Button privacyPolicyButton;
	@InjectView(R.id.termsOfServiceButton)
	Button termsOfServiceButton;
	@InjectView(R.id.helpButton)
	Button helpButton;
	@InjectView(R.id.signoutButton)
	Button signoutButton;
	@InjectView(R.id.supportTitle)
	TextView supportTitle;
	
	
	/********************************************************************************
	 *	FRAGMENT PAGE FLOW
	 ********************************************************************************/	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself; passing true would add it twice.
		return inflater.inflate(R.layout.settings, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after super.onViewCreated, so the base class's view-creation step has completed
		// before the injected title and button fields are read.
		setFonts();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The returned task is not awaited, so binding goes ahead at once while the third-party
		// settings load; surfaceFault is applied to that task rather than handling its failure
		// here.
		viewModel.initializeCommand.execute(null).surfaceFault();
		// Binding happens here, once the activity exists, because the view actions call
		// getActivity and startActivity.
		performBinding();
	}
		
	@Override
	public void onDestroyView() {
		// Releases the bindings made through this factory in performBinding before the base class
		// destroys the view.
		binderFactory.undo();
		super.onDestroyView();
	}
	
	/********************************************************************************
	 *	ACTION BAR CONFIG
	 ********************************************************************************/	
	@Override
	public void setupActionBar(ActionBar actionBar) {
		// The bitwise OR enables both the title and the home icon; any display option not listed
		// is turned off.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE|ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setTitle(R.string.settings_title);
	}

	@Override
	public HomeIconActionMode getHomeIconActionMode() {
		// Drawer is the home-icon mode for this screen.
		return HomeIconActionMode.Drawer;
	}

	/********************************************************************************
	 *	SHOW BOTTOM NAV
	 ********************************************************************************/
	@Override
	public boolean hasBottomNav() {
		return true;
	}
	
	/********************************************************************************
	 *	PERFORM BINDING
	 ********************************************************************************/	
	private void performBinding() {
		// The binder is scoped to this fragment, and the ids passed below are resolved against its
		// view.
		Binder binder = this.binderFactory.createForFragment(this);
		
		// TWO_WAY means a user toggle writes the property, and a property change made by the view
		// model (initial load or a revert after a failed connect) moves the switch.
		binder.bindScalar(R.id.twitterSwitch, CompoundButtonProperty.CHECKED, this.viewModel.twitterSync, BindingDirection.TWO_WAY);
		binder.bindScalar(R.id.facebookSwitch, CompoundButtonProperty.CHECKED, this.viewModel.facebookSync, BindingDirection.TWO_WAY);
		binder.bindScalar(R.id.audioPlaysPrivacySwitch, CompoundButtonProperty.CHECKED, this.viewModel.audioPlaysPublic, BindingDirection.TWO_WAY);
		
		// The Func builds the command parameter at click time, so each click gets a new DTO and a
		// title string resolved from the current resources.
		binder.bindCommand(R.id.privacyPolicyButton, ViewEvent.ON_CLICK, this.viewModel.webContentLoadingCommand, new Func<WebContentParameterDto>() {
			@Override
			public WebContentParameterDto run() {
				WebContentParameterDto param = new WebContentParameterDto();
				param.webUrl = "https://site.example/pages/privacy";
				param.title = getString(R.string.privacyPolicy_title);
				param.showBottomNav = true;
				param.showBackButton = true;
				
				return param;
			}
		});
		
		// Uses the same command as the privacy button; only the URL and the title differ.
		binder.bindCommand(R.id.termsOfServiceButton, ViewEvent.ON_CLICK, this.viewModel.webContentLoadingCommand, new Func<WebContentParameterDto>() {
			@Override
			public WebContentParameterDto run() {
				WebContentParameterDto param = new WebContentParameterDto();
				param.webUrl = "https://site.example/pages/terms";
				param.title = getString(R.string.termsOfService_title);
				param.showBottomNav = true;
				param.showBackButton = true;
				
				return param;
			}
		});
		
		// The help link leaves the app: the command forwards the Uri to the loadInBrowser view
		// action handled further down.
		binder.bindCommand(R.id.helpButton, ViewEvent.ON_CLICK, this.viewModel.loadInBrowserCommand, new Func<Uri>() {
			@Override
			public Uri run() {
				return Uri.parse("https://help.example/t5/Guides/bg-p/m_guides");
			}
		});
		
		// No parameter supplier, since signoutCommand takes Void.
		binder.bindCommand(R.id.signoutButton, ViewEvent.ON_CLICK, this.viewModel.signoutCommand, null);
		
		// Displays messages that the view model raises through showError, such as a failed
		// disconnect.
		binder.bindViewAction(this.viewModel.showError, new ViewLogic<String, Void>() {
			@Override
			public Void execute(String message) {
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				return null;
			}
		});
		
		binder.bindViewAction(this.viewModel.loadInBrowser, new ViewLogic<Uri, Void>() {
			@Override
			public Void execute(Uri uriParam) {
				// ACTION_VIEW with the Uri lets the system choose which app opens the link.
				Intent intent = new Intent(Intent.ACTION_VIEW, uriParam);		
				startActivity(intent);
				return null;
			}
		});
		
		binder.bindViewAction(this.viewModel.signoutNavigation, new ViewLogic<Void, Void>() {
			@Override
			public Void execute(Void param) {
				// The activity is captured before startActivity so that the same instance is
				// finished afterwards.
				Activity currentActivity = getActivity();
				
				Intent intent = new Intent(currentActivity, OnboardingActivity.class);
		        // CLEAR_TOP together with NEW_TASK starts onboarding on top of a cleared stack;
		        // finishing the current activity then keeps back navigation from returning to
		        // settings after sign-out.
		        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        startActivity(intent);
		        currentActivity.finish();
		        return null;
			}
		});
	}
	
	@Override
	public String getFunctionalContext() {
		// Fixed label that this screen returns as its functional context.
		return "Settings";
	}
	
	/********************************************************************************
	 *	SET FONTS
	 ********************************************************************************/
	private void setFonts() {
		socialNetworkTitle.setTypeface(typefaceProvider.getTypeface("Bold.ttf"));
		audioPlaysTitle.setTypeface(typefaceProvider.getTypeface("Bold.ttf"));
		supportTitle.setTypeface(typefaceProvider.getTypeface("Bold.ttf"));
		twitterTitle.setTypeface(typefaceProvider.getTypeface("Regular.ttf"));
		facebookTitle.setTypeface(typefaceProvider.getTypeface("Regular.ttf"));
		publicTitle.setTypeface(typefaceProvider.getTypeface("Regular.ttf"));
		audioPlaysTitle.setTypeface(typefaceProvider.getTypeface("Bold.ttf"));
		privacyPolicyButton.setTypeface(typefaceProvider.getTypeface("Regular.ttf"));
		termsOfServiceButton.setTypeface(typefaceProvider.getTypeface("Regular.ttf"));
		helpButton.setTypeface(typefaceProvider.getTypeface("Regular.ttf"));
		signoutButton.setTypeface(typefaceProvider.getTypeface("Regular.ttf"));
	}
}
