/*
 * Abstract fragment base that shows the onboarding under-construction layout and draws its text
 * view in the Light.ttf typeface once the view exists.
 */
package com.soltatro.spacerock.onboarding;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.inject.Inject;
import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.beacon.BeaconViewFragment;

import roboguice.inject.InjectView;

/**
 * Fragment showing the onboarding "under construction" view.
 */
public abstract class OnboardingUnderConstructionFragment extends BeaconViewFragment
{
	@Inject
	private TypefaceProvider typefaceProvider;
	
	@InjectView(R.id.under_construction)
	private TextView underConstruction;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.onboarding_under_construction, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Light
		Typeface font = typefaceProvider.getTypeface("Light.ttf");
		// The typeface is set here rather than in onCreateView, after the view exists and the
		// superclass step has run.
		underConstruction.setTypeface(font);
	}
}
