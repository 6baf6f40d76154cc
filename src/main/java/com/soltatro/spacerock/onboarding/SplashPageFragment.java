/*
 * Shows one splash page by binding its view model to a background video, an overlay image and an
 * overlay text. The view model comes from init, which the adapter calls before the view is
 * created, or else from the injected provider. It is restored from and saved to the instance state
 * under the key "ViewModel". Bindings are made in onViewCreated and undone in onDestroy.
 */
package com.soltatro.spacerock.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.android.mvvm.Binder;
import com.soltatro.android.mvvm.BinderFactory;
import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ViewProperty;
import com.soltatro.android.mvvm.bindings.ImageViewProperty;
import com.soltatro.android.mvvm.bindings.TextViewProperty;
import com.soltatro.spacerock.R;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * Fragment showing a splash page's background video and its overlay.
 */
public class SplashPageFragment extends RoboFragment
{
	@Inject private BinderFactory binderFactory;
	@Inject private TypefaceProvider typefaceProvider;
	@Inject private Provider<SplashPageViewModel> viewModelProvider;
	
	@InjectView(R.id.overlay_text)
	private TextView overlayText;
	
	private Binder binder;
	private SplashPageViewModel viewModel;

	public void init(SplashPageViewModel viewModel)
	{
		// Takes effect only if called before onViewCreated, which reads this field when it binds.
		this.viewModel = viewModel;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.onboarding_splash_fragment, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		if (this.viewModel == null)
			this.viewModel = this.viewModelProvider.get();
		// With saved state, the view model's values are overwritten by the ones
		// onSaveInstanceState stored under the same key.
		if (savedInstanceState != null)
			this.viewModel.restoreState(savedInstanceState, "ViewModel");

		this.overlayText.setTypeface(this.typefaceProvider.getTypeface("Bold.ttf"));
		
		this.binder = this.binderFactory.createForFragment(this);
		this.binder.bindScalar(R.id.background_video, BackdropVideoViewProperty.VIDEO_RESOURCE_ID, viewModel.videoResourceId, BindingDirection.ONE_WAY);
		this.binder.bindScalar(R.id.overlay_drawable, ImageViewProperty.IMAGE_RESOURCE, viewModel.overlayDrawbleId, BindingDirection.ONE_WAY);
		this.binder.bindScalar(this.overlayText, TextViewProperty.TEXT, viewModel.overlayString, BindingDirection.ONE_WAY);
		// The image and the text both follow overlayVisible, so the onboarding navigated command
		// shows or hides them together.
		this.binder.bindScalar(R.id.overlay_drawable, ViewProperty.VISIBILITY, viewModel.overlayVisible, BindingDirection.ONE_WAY);
		this.binder.bindScalar(this.overlayText, ViewProperty.VISIBILITY, viewModel.overlayVisible, BindingDirection.ONE_WAY);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Releases the bindings made in onViewCreated.
		this.binder.undo();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		this.viewModel.saveState(outState, "ViewModel");
	}
}
