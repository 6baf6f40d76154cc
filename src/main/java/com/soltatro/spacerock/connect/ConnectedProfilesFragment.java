/*
 * Shows the profiles connected to one entity, with a title such as "12 Connects", a progress
 * overlay and paging on scroll. It reads the entity key and count from its arguments, hands them
 * to the injected view model, binds the view model's actions and paging command to views, and then
 * asks for the first page. The view model's state is saved under one bundle key and restored in
 * onActivityCreated, which reloads when the restored list is empty. Bindings are undone when the
 * view is destroyed.
 */
package com.soltatro.spacerock.connect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActionBar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.inject.Inject;
import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.android.mvvm.Binder;
import com.soltatro.android.mvvm.BinderFactory;
import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.mvvm.bindings.ListViewEvent;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.dialogs.DialogProvider;
import com.soltatro.spacerock.maincontentfragment.HomeIconActionMode;
import com.soltatro.spacerock.maincontentfragment.MainContentFragment;

import roboguice.inject.InjectView;

public class ConnectedProfilesFragment extends MainContentFragment {
	public final static String TAG = "connected_profiles_fragment";
	
	@InjectView(R.id.connected_profiles_list)
	private ListView connectedProfilesList;
	
	@InjectView(R.id.loading_progress)
	private View loadingProgress;
	
	@Inject
	private ConnectedProfilesViewModel viewModel;
	@Inject
	private DialogProvider dialogProvider;
	@Inject
	private BinderFactory binderFactory;
	@Inject
	private ViewModelSerializer serializer;
	@Inject
	private TypefaceProvider typefaceProvider;
	
	private ConnectedProfilesAdapter profileAdapter;
	
	/**
	 * The argument keys written here must match the ones read in onViewCreated. The count sets the
	 * title before any page arrives.
	 */
	public static ConnectedProfilesFragment newInstance(String entityKey, int count) {
		ConnectedProfilesFragment fragment = new ConnectedProfilesFragment();
		Bundle args = new Bundle();
		args.putString("entityKey", entityKey);
		args.putInt("count", count);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		return inflater.inflate(R.layout.connected_profiles, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		Bundle args = getArguments();
		this.viewModel.setEntityKey(args.getString("entityKey"));
		// Setting the count fires the view model's updateTotal action, which sets the action bar
		// title again.
		this.viewModel.totalConnects.setValue(args.getInt("count"));
		
		bindViewModel();
		
		// Only the first page is requested here, and only on a fresh start with no profiles held;
		// a restore that brought none asks for it below. Later pages are loaded by scroll-to-end.
		if (savedInstanceState == null && viewModel.profiles.getList().size() == 0) {
			viewModel.loadConnectedProfiles.execute(null);
		}
	}
	
	private void bindViewModel() {
		Binder binder = binderFactory.createForFragment(this);

		binder.bindViewAction(this.viewModel.showFailure, new ViewLogic<Void, Void>() {
			@Override
			public Void execute(Void parameter) {
				dialogProvider.showToast("Sorry, no connects found.");
				return null;
			}
		});
		
		binder.bindViewAction(this.viewModel.toggleProgress, new ViewLogic<Boolean, Void>() {
		    @Override
		    public Void execute(final Boolean show) {
		        // Bringing the overlay to the front keeps it above the list while it is half
		        // transparent.
		        loadingProgress.bringToFront();

		        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
		 
		        // The overlay is made visible before the animation so that hiding fades out from
		        // its current alpha. The end listener then fixes the final state: show=true ends
		        // at alpha 0.5 and VISIBLE, and show=false ends at alpha 0 and GONE.
		        loadingProgress.setVisibility(View.VISIBLE);
		        loadingProgress.animate().setDuration(shortAnimTime).alpha(show ? 0.5f : 0.0f).setListener(new AnimatorListenerAdapter() {
		            @Override
		            public void onAnimationEnd(Animator animation) {
		                loadingProgress.setAlpha(show ? 0.5f : 0.0f);
		                loadingProgress.setVisibility(show ? View.VISIBLE : View.GONE);
		            }
		        });
		        return null;
		    }
		});
		
		binder.bindViewAction(this.viewModel.updateTotal,  new ViewLogic<Integer, Void>() {
			@Override
			public Void execute(Integer newValue) {
				ActionBar actionBar = getActivity().getActionBar();
				setActionBarTitle(actionBar);
				return null;
			}
		});
		
		// Reaching the end of the list runs the same load command, which does nothing while a load
		// is running or once paging has ended.
		binder.bindCommand(R.id.connected_profiles_list, ListViewEvent.ON_SCROLL_TO_END, this.viewModel.loadConnectedProfiles, null);
		
		// The adapter observes the view model's list directly, so pages added later refresh the
		// list with no further wiring here.
		this.profileAdapter = new ConnectedProfilesAdapter(this.getActivity(), this.viewModel.profiles);
		connectedProfilesList.setAdapter(this.profileAdapter);
	}
	
	private void setActionBarTitle(ActionBar actionBar) {
		String s = "";
		
		// The singular is used only for exactly one: 1 gives "1 Connect", 0 gives "0 Connects" and
		// 11 gives "11 Connects".
		if (this.viewModel.totalConnects.getValue() == 1) {
			s = " Connect";
		}
		else {
			s = " Connects";
		}
		
		actionBar.setTitle(String.valueOf(this.viewModel.totalConnects.getValue()) + s);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// This key must equal the one used in onActivityCreated, or the restore will not find the
		// saved state.
		serializer.saveState(outState, "ConnectedProfilesViewModel", viewModel);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(savedInstanceState != null) {
			serializer.restoreState(savedInstanceState, "ConnectedProfilesViewModel", viewModel);
			// State saved before any page arrived restores an empty list, so the first page is
			// requested again.
			if (viewModel.profiles.getList().size() == 0) {
				viewModel.loadConnectedProfiles.execute(null);
			}
		}
	}
	
	@Override
	public void onDestroyView() {
		// Bindings are released before the view goes away, so view actions no longer reach
		// destroyed views.
		binderFactory.undo();
		super.onDestroyView();
	}

	@Override
	public String getFunctionalContext() {
		return "ConnectedProfiles";
	}

	@Override
	public boolean hasBottomNav() {
		return false;
	}

	@Override
	public void setupActionBar(ActionBar actionBar) {
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		
		setActionBarTitle(actionBar);
	}

	@Override
	public HomeIconActionMode getHomeIconActionMode() {
		return HomeIconActionMode.Back;
	}
}
