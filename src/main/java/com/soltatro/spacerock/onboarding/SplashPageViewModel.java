/*
 * Holds the content of one splash page: the background video resource id, an overlay drawable id
 * or an overlay string, and whether the overlay is visible. One of the two initializers fills in
 * the content. The serializer saves and restores all four properties under a given key.
 */
package com.soltatro.spacerock.onboarding;

import android.content.res.Resources;
import android.os.Bundle;

import com.google.inject.Inject;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ViewModel;
import com.soltatro.android.mvvm.ViewModelSerializer;

/**
 * ViewModel for a single onboarding splash page.
 */
public class SplashPageViewModel implements ViewModel
{
	public final ScalarProperty<Integer> videoResourceId;
	public final ScalarProperty<Integer> overlayDrawbleId;
	public final ScalarProperty<String> overlayString;
	public final ScalarProperty<Boolean> overlayVisible;
	private final ViewModelSerializer serializer;
	private final Resources resources;

	@Inject
	public SplashPageViewModel(Resources resources, ViewModelSerializer serializer)
	{
		this.videoResourceId = new ScalarProperty<Integer>(Integer.class, "VideoResourceId");
		this.overlayDrawbleId = new ScalarProperty<Integer>(Integer.class, "overlayDrawbleId");
		this.overlayString = new ScalarProperty<String>(String.class, "overlayString");
		// Overlays start visible; overlayVisible is the only property given a default.
		this.overlayVisible = new ScalarProperty<Boolean>(Boolean.class, "overlayVisible", true);
		this.resources = resources;
		this.serializer = serializer;
	}
	
	public void initializeWithDrawable(int videoResourceId, int overlayDrawableId)
	{
		this.videoResourceId.setValue(videoResourceId);
		this.overlayDrawbleId.setValue(overlayDrawableId);
	}
	
	public void initializeWithString(int videoResourceId, int overlayStringId)
	{
		this.videoResourceId.setValue(videoResourceId);
		// The string is resolved from Resources now, so the property holds the text rather than
		// its resource id, and that text is what gets saved.
		this.overlayString.setValue(this.resources.getString(overlayStringId));
	}

	@Override
	public void saveState(Bundle bundle, String key)
	{
		this.serializer.saveState(bundle, key, this.videoResourceId, this.overlayDrawbleId, this.overlayString, this.overlayVisible);
	}

	@Override
	public void restoreState(Bundle bundle, String key)
	{
		this.serializer.restoreState(bundle, key, this.videoResourceId, this.overlayDrawbleId, this.overlayString, this.overlayVisible);
	}
}
