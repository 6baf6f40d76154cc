/*
 * Shows a titled grid of genre profiles and wires the injected view model to the screen through a
 * binder. onViewCreated binds grid clicks to the view model's onGridItemClicked command and binds
 * the title text both ways. It also binds view actions for loading, failure toasts and opening the
 * radio player, then attaches an adapter over the view model's station list. On first creation
 * viewCreated runs with the fragment arguments. A recreated fragment skips that step and instead
 * gets its view model back in onActivityCreated, from the key that onSaveInstanceState wrote.
 * onDestroyView undoes the bindings.
 */
package com.soltatro.spacerock.radio;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.android.mvvm.Binder;
import com.soltatro.android.mvvm.BinderFactory;
import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.mvvm.bindings.AdapterViewEvent;
import com.soltatro.android.mvvm.bindings.TextViewProperty;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.beacon.BeaconViewFragment;
import com.soltatro.spacerock.core.DotsOld;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.media.PlayerNavigator;
import com.soltatro.spacerock.models.media.PlayerNavigatorImpl;
import com.soltatro.spacerock.views.ExpandableHeightGridView;

import roboguice.inject.InjectView;

public class RadioGenreProfilesFragment extends BeaconViewFragment {
	

	
	@InjectView(R.id.radio_genre_profiles_grid) private ExpandableHeightGridView radioList;
	@InjectView(R.id.radio_genre_profiles_title) private TextView title;


	@Inject private BinderFactory binderFactory;
	@Inject private RadioGenreProfilesFragmentViewModel viewModel;
	@Inject private Session session;
	@Inject private ViewModelSerializer serializer;
	@Inject protected PlayerNavigator playerNavigation;
	@Inject private TypefaceProvider typefaceProvider;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.radio_genre_profiles, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		super.setViewMode(PlayerNavigatorImpl.ViewMode.playerArea);
		Binder binder = binderFactory.createForFragment(this);

		binder.bindCommand(R.id.radio_genre_profiles_grid, AdapterViewEvent.ON_ITEM_CLICK, viewModel.onGridItemClicked, null);

		binder.bindScalar(title, TextViewProperty.TEXT, viewModel.title, BindingDirection.TWO_WAY);
		
		// The loading flag is accepted and ignored. While the list is empty, only the grid's empty
		// view signals progress.
		binder.bindViewAction(viewModel.setLoading, new ViewLogic<Boolean, Void>() {

			@Override
			public Void execute(Boolean input) {
				return null;
			}
		});
		
		
		binder.bindViewAction(viewModel.showFailure, new ViewLogic<String, Void>() {

			@Override
			public Void execute(String input) {
				
				Toast toast = Toast.makeText(getActivity().getApplicationContext(), input, Toast.LENGTH_LONG);
				toast.show();
				return null;
			}
		});
		
		binder.bindViewAction(viewModel.showRadioPlayer, new ViewLogic<Bundle, Void>() {

			@Override
			public Void execute(Bundle input) {
				// The bundle from the view model is passed straight through as the player's
				// arguments.
				playerNavigation.NavigateTo(PlayerNavigatorImpl.PlayerFragments.RadioPlayer, input);
				return null;
			}
		});

		// These dots show while the station list is empty.
		radioList.setEmptyView(new DotsOld(getActivity()));
		radioList.setAdapter(new RadioGenreProfileAdapter(getActivity(), viewModel.radioStations,typefaceProvider));
		radioList.setExpanded(true);
		
		final Typeface fontThin = typefaceProvider.getTypeface("Thin.ttf");
		title.setTypeface(fontThin);
		
		if (savedInstanceState == null) {
			// A restored fragment skips this call, so a fresh load does not overwrite the restored
			// view model. surfaceFault is chained onto the returned task.
			viewModel.viewCreated.execute(getArguments()).surfaceFault();
		} 
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		serializer.saveState(outState, "RadioGenreProfilesViewModel", viewModel);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			// This uses the same key that onSaveInstanceState writes. If the two keys differ, the
			// view model comes back empty after recreation.
			serializer.restoreState(savedInstanceState, "RadioGenreProfilesViewModel", viewModel);
		}
	}

	@Override
	public void onDestroyView() {
		// The bindings are undone before the superclass call, while the bound views still exist.
		binderFactory.undo();
		super.onDestroyView();
	}

	@Override
	public String getFunctionalContext() {
		// Fixed context name reported to the base fragment class.
		return "RadioGenreProfiles";
	}


}
