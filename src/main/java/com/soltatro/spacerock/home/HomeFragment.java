/*
 * Hosts a stream child fragment on the home screen and keeps the URL that stream loads. onCreate
 * takes the URL from the saved bundle, else from shared preferences, else DEFAULT_URL.
 * onViewCreated hands that URL to a new child only on first creation, while onCreateView reuses
 * the child the child fragment manager restored. The options menu opens a filter dialog whose
 * callback, filterStreamUrl, rebuilds the URL, passes it to the child and stores it in
 * preferences. The streamFragment field is shared by onCreateView, filterStreamUrl and
 * onPostDeleted, so the later two rely on onCreateView having set it.
 */
package com.soltatro.spacerock.home;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.inject.Inject;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.maincontentfragment.HomeIconActionMode;
import com.soltatro.spacerock.maincontentfragment.MainContentFragment;
import com.soltatro.spacerock.report.MoreOptionsDialogFragment;
import com.soltatro.spacerock.stream.StreamFilterDialogFragment;
import com.soltatro.spacerock.stream.StreamFragment;

public class HomeFragment extends MainContentFragment implements
		StreamFilterDialogFragment.OnFilterStreamListener,
		MoreOptionsDialogFragment.OnMoreOptionSelectedListner {
	
	private final String TAG_FILTER = "filterDialog"; 
	/**
	 * Used when neither the bundle nor preferences supply a URL; filterStreamUrl keeps only the
	 * "/ajax/latest/" prefix and replaces the rest with the dialog's filter string.
	 */
	private final String DEFAULT_URL = "/ajax/latest/profile,profiledetails,profilecollection,status,image,livestream,song;play;all;radiostation";
	/**
	 * Bundle key used across recreation, separate from the preference key TAG_HOME_STREAM_URL used
	 * for persistence.
	 */
	private static final String KEY_HOME_STREAM_URL = "home_stream_url";
	
	public static String TAG_HOME_STREAM_URL;
	
	/**
	 * Set in onCreate, replaced by filterStreamUrl, and written back to the bundle in
	 * onSaveInstanceState.
	 */
	private String homeStreamUrl;
	
	@Inject SharedPreferences preferences;
	
	public static HomeFragment newInstance() {
		return new HomeFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// A saved bundle takes priority over preferences, so a recreated fragment keeps its
		// current filter; if the bundle lacks the key, the field is left unset.
		if (savedInstanceState != null){
			if (savedInstanceState.containsKey(KEY_HOME_STREAM_URL))
				homeStreamUrl = savedInstanceState.getString(KEY_HOME_STREAM_URL);
		} else {
			// Both branches yield DEFAULT_URL when no URL is stored under the preference key.
			if (preferences.contains(TAG_HOME_STREAM_URL))
				homeStreamUrl = preferences.getString(TAG_HOME_STREAM_URL, DEFAULT_URL);
			else 
				homeStreamUrl = DEFAULT_URL;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// After a restore, the child restored by the child fragment manager is used; otherwise a
		// new child is built and attached in onViewCreated.
		streamFragment = (savedInstanceState != null)
				? (StreamFragment) getChildFragmentManager().findFragmentByTag("stream_fragment") : null;
		if (streamFragment == null)
			streamFragment = new StreamFragment();
		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	StreamFragment streamFragment;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Only on first creation: after a restore, the child manager already holds the tagged
		// child with its original arguments, and onCreateView picked it up.
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			args.putString("type", "home_fragment");
			args.putString("streamUrl", homeStreamUrl);
			streamFragment.setArguments(args);
			
			// The tag must match the findFragmentByTag lookup in onCreateView;
			// commitAllowingStateLoss avoids the exception a plain commit throws once state has
			// been saved.
			getChildFragmentManager().beginTransaction()
					.replace(R.id.stream_fragment_container, streamFragment, "stream_fragment")
					.commitAllowingStateLoss();
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void setupActionBar(ActionBar actionBar) {
		actionBar.setDisplayOptions(
				ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle(R.string.stream_action_bar_header);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.stream_fragment_actions, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Created on the first filter tap and reused for every later tap.
	 */
	private StreamFilterDialogFragment filterFragment;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean handled;
		switch (item.getItemId()) {
		case R.id.stream_action_filter:
			if (filterFragment == null)
				filterFragment = new StreamFilterDialogFragment();
			// Shown through the parent fragment manager, not the child one, under TAG_FILTER.
			filterFragment.show(getFragmentManager(), TAG_FILTER);
			handled = true;
			break;

		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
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
		return "Home";
	}

	@Override
	public void filterStreamUrl(String filters) {
		// Example: filters "status,image" gives "/ajax/latest/status,image".
		homeStreamUrl = "/ajax/latest/" + filters;
		streamFragment.filterStream(homeStreamUrl);
		// Persisted so a fresh start, which has no saved bundle, reads this URL back in onCreate
		// under the same key.
		saveSharedPreferences(TAG_HOME_STREAM_URL, homeStreamUrl);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_HOME_STREAM_URL, homeStreamUrl);
	}
	
	private void saveSharedPreferences(String settingsName, String streamUrl) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(settingsName, streamUrl);
        // commit writes synchronously on the calling thread.
        editor.commit();
	}

	@Override
	public void onPostDeleted(int position) {
		// Passed unchanged to the child stream fragment.
		streamFragment.onPostDeleted(position);
	}
	
}
