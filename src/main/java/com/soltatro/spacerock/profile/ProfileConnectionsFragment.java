/*
 * Shows a grid of one user's connections and switches it between the outbound and inbound lists
 * with a radio group. The username comes from the fragment arguments in onCreate, the grid and its
 * adapter are built in onCreateView, and onViewCreated attaches the adapter and starts the
 * outbound download. Each download posts to the username joined with a connections path. Its
 * result is applied on the main loop only if no newer download has started since, which the
 * latestRequest counter tracks. Tapping a cell navigates to that connection's profile.
 */
package com.soltatro.spacerock.profile;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.inject.Inject;
import com.soltatro.android.Func;
import com.soltatro.android.http.JsonHttpResponseHandler;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.ParseJson;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.navigation.NavigationTarget;
import com.soltatro.spacerock.navigation.Navigator;
import com.soltatro.spacerock.views.CenteredRadioImageButton;

import org.json.JSONArray;
import org.json.JSONObject;

import roboguice.fragment.RoboFragment;

public class ProfileConnectionsFragment extends RoboFragment implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener{
	private ProfileConnectionsAdapter adapter;
	private GridView gridView;
	private RadioGroup radioGroup;
	
	@Inject
	Navigator navigator;
	
	private String username;

	@Inject
	private ApiClient apiClient;

	@Inject
	ImageInfoUtils imageUtils;
	
	private static final String CONNECTIONS_IN_URL = "/connections/in";
	private static final String CONNECTIONS_OUT_URL = "/connections/out";
	
	/**
	 * Counts downloads started, and each download captures its own number: outbound gets 1,
	 * switching to inbound gives 2, and a late reply for 1 then fails the 1 != 2 check and is
	 * ignored.
	 */
	private int latestRequest;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments holding the username under this key, as ProfileFragment supplies
		// them.
		username = getArguments().getString("username");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RelativeLayout connectionsContainer = (RelativeLayout)inflater.inflate(R.layout.connections_grid_view, container, false);
		adapter = new ProfileConnectionsAdapter(getActivity(), imageUtils);
        this.radioGroup = (RadioGroup)connectionsContainer.findViewById(R.id.connections_radio_group);
        this.radioGroup.setActivated(true);
        
        CenteredRadioImageButton connectionsOut = (CenteredRadioImageButton)connectionsContainer.findViewById(R.id.connections_outbound);
        // Outbound is the default selection, matching the outbound download started in
        // onViewCreated; the listener comes after it, so this selection starts no second download.
        connectionsOut.setChecked(true);
        this.radioGroup.setOnCheckedChangeListener(this);
        gridView = (GridView) connectionsContainer.findViewById(R.id.connections_grid_view);
        gridView.setOnItemClickListener(this);
        return connectionsContainer;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		gridView.setAdapter(adapter);
		downloadProfileConnections(CONNECTIONS_OUT_URL);
	}

	private void downloadProfileConnections(String url){
		final int request = ++latestRequest;
		// With username u the request path is u/connections/out; no separator is added here, so
		// the path constants carry the leading slash.
		apiClient.post(username+url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(final JSONObject response) {
				Task.start(ExecutionLocale.MAIN_LOOP, Void.class, new Func<Void>() {
					@Override
					public Void run() {
						if (request != latestRequest) {
							return null;
						}
						// The latest request's response replaces the whole list rather than
						// appending to it; an older one arriving late is dropped above.
						adapter.setConnectionsList(ParseJson.getConnections(response));
						adapter.notifyDataSetChanged();
						gridView.invalidate();
						return null;
					}
				}).surfaceFault();
			}

			@Override
			public void onFailure(final Throwable e, JSONArray errorResponse) {
				Task.start(ExecutionLocale.MAIN_LOOP, Void.class, new Func<Void>() {
					@Override
					public Void run() {
						// The reply can arrive after the fragment has been detached, when
						// getActivity returns null and there is no context for the toast; failures
						// are not checked against latestRequest, so a stale one still shows.
						Activity activity = getActivity();
						if (activity == null) {
							return null;
						}
						Toast.makeText(activity, "Fail to get profile header, error is " + e.getMessage(),
								Toast.LENGTH_LONG).show();
						return null;
					}
				}).surfaceFault();
			}
		});		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids other than the two connection buttons start no download.
		switch (checkedId) {
		case R.id.connections_outbound:
			downloadProfileConnections(CONNECTIONS_OUT_URL);
			break;
		case R.id.connections_inbound:
			downloadProfileConnections(CONNECTIONS_IN_URL);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only clicks from this fragment's grid navigate, using the tapped profile's username.
		if(parent == gridView){
			navigator.navigate(NavigationTarget.PROFILE, adapter.getItem(position).username);
		}
	}
}
