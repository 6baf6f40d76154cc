/*
 * Radio discover screen: a trending item with an image and a play button, and two grids of
 * featured profiles and genre stations, all driven by RadioDiscoverFragmentViewModel.
 * onViewCreated binds the view model's commands to clicks and its view actions to view code. It
 * also builds one RadioDiscoverAdapter per list, and starts the load only when there is no saved
 * state. The view model is written to the saved state under one key. onActivityCreated restores it
 * and redraws the trending image when a trending item came back. onDestroyView undoes the bindings
 * made for the view.
 */
package com.soltatro.spacerock.radio;

import android.app.ActionBar;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.mvvm.bindings.TextViewProperty;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.maincontentfragment.HomeIconActionMode;
import com.soltatro.spacerock.maincontentfragment.MainContentFragment;
import com.soltatro.spacerock.models.core.StringUtils;
import com.soltatro.spacerock.models.media.PlayerNavigator;
import com.soltatro.spacerock.models.media.PlayerNavigatorImpl;
import com.soltatro.spacerock.profile.ProfileFragment;
import com.soltatro.spacerock.views.ExpandableHeightGridView;
import com.soltatro.spacerock.views.ThreeDotsView;
import com.squareup.picasso.Picasso;

import roboguice.inject.InjectView;

public class RadioDiscoverFragment extends MainContentFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base call's return value is not used; this fragment inflates its own layout without
		// attaching it, because the framework attaches the returned view.
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.radio_discover, container, false);

		return view;
	}
	@Override 
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Bindings are created on every view creation and are paired with binderFactory.undo() in
		// onDestroyView.
		final Binder binder = binderFactory.createForFragment(this);

		binder.bindScalar(trendingTitle, TextViewProperty.TEXT, viewModel.trendingImageTitle, BindingDirection.ONE_WAY);
		// The Func is evaluated at click time, so the command gets whatever trendingItem holds
		// when tapped. This matters because trendingItem is only assigned later, by the load chain
		// or by a restore.
		binder.bindCommand(trending, ViewEvent.ON_CLICK, viewModel.profileClicked, new Func<RadioDiscoverItemViewModel>() {

			@Override
			public RadioDiscoverItemViewModel run() {
				return viewModel.trendingItem;
			}
		});

		// Same late lookup as the image click, so play also targets the current trendingItem.
		binder.bindCommand(trendingPlay, ViewEvent.ON_CLICK, viewModel.playButtonClicked, new Func<RadioDiscoverItemViewModel>() {
			@Override
			public RadioDiscoverItemViewModel run() {
				return viewModel.trendingItem;
			}
		});
		
		// load the trending image
		binder.bindViewAction(viewModel.setLayout, new ViewLogic<Void, Void>() {
			@Override
			public Void execute(Void param) {
			
				// This runs from the view model's load chain after the lists are filled, or after a
				// restore that brought a trendingItem. trendingItem must be set by then, or this
				// dereference throws.
				if(StringUtils.isNotNullOrEmpty(viewModel.trendingItem.imageUrl))
				{
					// A URL loads the remote image with a placeholder; an empty or null URL loads
					// the bundled default drawable at the same size.
					Picasso.with(getActivity())
					.load(viewModel.trendingItem.imageUrl)
					.placeholder(R.drawable.profile_default_large)
					.resize(600, 600)
					.into(trending);
				}
				else 
				{
				
					Picasso.with(getActivity())
					.load(R.drawable.profile_default_large)
					.resize(600, 600)
					.into(trending);
				}
				
				return null;
			}
		});

		// bind to task progress
		binder.bindViewAction(viewModel.setLoading, new ViewLogic<Boolean, Void>() {

			@Override
			public Void execute(Boolean show) {
				// Spinner and content swap visibility; INVISIBLE rather than GONE keeps their
				// space in the layout while hidden.
				spinner.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
				layout.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
				return null;
			}
		});

		binder.bindViewAction(viewModel.showFailure, new ViewLogic<String, Void>() {

			@Override
			public Void execute(String failureText) {
				CharSequence text = failureText;
				int duration = Toast.LENGTH_LONG;

				// The toast uses the application context and a long duration; the text is whatever
				// the view model passes, which for load failures is the exception's toString.
				Toast toast = Toast.makeText(getActivity().getApplicationContext(), text, duration);
				toast.show();
				return null;
			}
		});

		binder.bindViewAction(viewModel.showRadioPlayer, new ViewLogic<Bundle, Void>() {

			@Override
			public Void execute(Bundle parameters) {
				// The bundle carries the entity key, title and image that playButtonClicked
				// packed; navigation happens first, then the player area is shown.
				playerNavigation.NavigateTo(PlayerNavigatorImpl.PlayerFragments.RadioPlayer,parameters);
				playerNavigation.switchMode(PlayerNavigatorImpl.ViewMode.playerArea);
				return null;
			}
		});

		binder.bindViewAction(viewModel.showProfile, new ViewLogic<Bundle, Void>() {
			@Override
			public Void execute(Bundle param) {
				// The profile replaces whatever is in content_frame and is added to the back
				// stack, so Back returns to this screen; the main area is then shown.
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				Fragment newFragment = new ProfileFragment();
				newFragment.setArguments(param);
				fragmentManager.beginTransaction().replace(R.id.content_frame, newFragment, "profile_fragment").addToBackStack(null).commit();
				
				playerNavigation.switchMode(PlayerNavigatorImpl.ViewMode.mainArea);
		
				return null;
			}
		});


		// bind profile list
		RadioDiscoverAdapter profileAdapter = new RadioDiscoverAdapter(this.getActivity(), viewModel.featuredProfiles, this.typefaceProvider, viewModel);
		profileGrid.setAdapter(profileAdapter);
		profileGrid.setExpanded(true);

		// bind genre list
		RadioDiscoverAdapter genreAdapter = new RadioDiscoverAdapter(this.getActivity(), viewModel.featuredGenres, this.typefaceProvider, viewModel);
		genreGrid.setAdapter(genreAdapter);
		genreGrid.setExpanded(true);

		// set Typefaces
		final Typeface fontBold = typefaceProvider.getTypeface("Bold.ttf");
		// The trending title uses Light.ttf, while the section headers and trending station label
		// use Bold.ttf.
		final Typeface fontThin = typefaceProvider.getTypeface("Light.ttf");
		profilesTitle.setTypeface(fontBold);
		genresTitle.setTypeface(fontBold);
		trendingStation.setTypeface(fontBold);
		trendingTitle.setTypeface(fontThin);

		// if opening this view for the first time, load the data. Otherwise restore the state (happens in activity centric method)
		if(savedInstanceState == null) {
			// Only a fresh view loads data, passing the fragment's arguments; with saved state the
			// lists come back in onActivityCreated, so no fetch is repeated.
			viewModel.viewCreated.execute(this.getArguments()).surfaceFault();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key "RadioDiscoverViewModel" must match the one used to restore in
		// onActivityCreated.
		serializer.saveState(outState, "RadioDiscoverViewModel", viewModel);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if(savedInstanceState != null){
			// This runs after onViewCreated, so the setLayout binding already exists. setLayout is
			// only triggered when a trending item came back, because that action reads
			// trendingItem.imageUrl.
			serializer.restoreState(savedInstanceState, "RadioDiscoverViewModel", viewModel);
			if (viewModel.trendingItem != null) {
				viewModel.setLayout.execute(null);
			}
		}
	}

	@Override
	public void onDestroyView() {
		// Undoing before the base call removes the bindings made in onViewCreated while the bound
		// views still exist; a new set is made on the next view creation.
		binderFactory.undo();
		super.onDestroyView();
	}

	@Override
	public void setupActionBar(ActionBar actionBar) {
		actionBar.setDisplayOptions( ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle(R.string.radio);
	}

	@Override
	public HomeIconActionMode getHomeIconActionMode() {
		return HomeIconActionMode.Drawer;
	}

	@Override
	public boolean hasBottomNav() {
		return true;
	}

	@Override
	public String getFunctionalContext() {
		return "DiscoverRadio";
	}

	@InjectView(R.id.radio_discover_layout)
	private LinearLayout layout;

	@InjectView(R.id.radio_discover_spinner)
	private ThreeDotsView spinner;

	@InjectView(R.id.radio_discover_genres_grid)
	private ExpandableHeightGridView genreGrid;

	@InjectView(R.id.radio_discover_profiles_grid)
	private ExpandableHeightGridView profileGrid;

	@InjectView(R.id.radio_discover_genres_title)
	private TextView genresTitle;

	@InjectView(R.id.radio_discover_profiles_title)
	private TextView profilesTitle;

	@InjectView(R.id.radio_discover_trending_title)
	private TextView trendingTitle;

	@InjectView(R.id.radio_discover_trending_station)
	private TextView trendingStation;

	@InjectView(R.id.radio_discover_trending_image_view)
	private ImageView trending;

	@InjectView(R.id.radio_discover_trending_play)
	private ImageView trendingPlay;

	@Inject
	private TypefaceProvider typefaceProvider;

	@Inject
	private ViewModelSerializer serializer;

	@Inject
	private BinderFactory binderFactory;

	@Inject
	private PlayerNavigator playerNavigation;

	@Inject
	private RadioDiscoverFragmentViewModel viewModel;
}
