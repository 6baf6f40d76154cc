/*
 * Shows one profile as a pager page. newInstance stores the view model in the fragment arguments,
 * and onViewCreated reads it back to fill the injected views, load the profile and cover images
 * with Picasso, set fonts and wire the buttons. View profile and send message hand off to the
 * Navigator, while the connect button writes outbound state changes back into the profile. Because
 * the profile lives in the arguments under the "peopleBrowseProfile" key, the adapter can read the
 * same key to decide whether a page is stale.
 */
package com.soltatro.spacerock.peoplebrowse;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.soltatro.android.ValueChangeHandler;
import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.connect.ConnectButton;
import com.soltatro.spacerock.connect.ConnectionState;
import com.soltatro.spacerock.messages.ConversationNavigationDto;
import com.soltatro.spacerock.models.core.StringUtils;
import com.soltatro.spacerock.navigation.NavigationTarget;
import com.soltatro.spacerock.navigation.Navigator;
import com.squareup.picasso.Picasso;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class PeopleBrowseProfileFragment extends RoboFragment {

	/**
	 * Android re-creates fragments through a public no-argument constructor, which is why the
	 * profile travels in the arguments instead of a constructor parameter.
	 */
	public PeopleBrowseProfileFragment(){}
	
	@InjectView(R.id.peoplebrowse_profile)
	RelativeLayout profileView;
	@InjectView(R.id.peoplebrowse_profile_name_view)
	TextView name;
	@InjectView(R.id.peoplebrowse_profile_cover_image_view)
	ImageView coverImage;
	@InjectView(R.id.peoplebrowse_profile_profile_image_view)
	ImageView profileImage;
	@InjectView(R.id.peoplebrowse_profile_aboutme_view)
	TextView aboutMe;
	@InjectView(R.id.peoplebrowse_profile_role_with_location_view)
	TextView roleWithLocation;
	@InjectView(R.id.peoplebrowse_view_profile_button)
	LinearLayout viewProfile;
	@InjectView(R.id.peoplebrowse_send_message_button)
	LinearLayout sendMessage;
	@InjectView(R.id.peoplebrowse_connect_button)
	ConnectButton connectButton;
	@InjectView(R.id.peoplebrowse_send_message_text)
	TextView sendMessageText;
	@InjectView(R.id.peoplebrowse_view_profile_text)
	TextView viewProfileText;

	@Inject private TypefaceProvider typefaceProvider;	
	@Inject private Navigator navigator;
	
    /**
     * The key used here must match the one read in onViewCreated and in the adapter's
     * getItemPosition.
     */
    public static PeopleBrowseProfileFragment newInstance(PeopleBrowseProfileViewModel profile) {
    	PeopleBrowseProfileFragment r = new PeopleBrowseProfileFragment();
        Bundle args = new Bundle();
        args.putSerializable("peopleBrowseProfile", profile);
        r.setArguments(args);
        return r;
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.peoplebrowse_profile, container, false);
		return view;
	}

	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		
		PeopleBrowseProfileViewModel profile = (PeopleBrowseProfileViewModel)getArguments().getSerializable("peopleBrowseProfile");

		// With a URL, the default image shows until the download finishes; without one, the
		// default is loaded through Picasso at the same 600 by 600 size.
		if (StringUtils.isNotNullOrEmpty(profile.profileImageUrl)){
			Picasso.with(getActivity())
				.load(profile.profileImageUrl)
				.placeholder(R.drawable.profile_default_large)
				.resize(600, 600)
				.into(profileImage);
		} else {
			Picasso.with(getActivity())
				.load(R.drawable.profile_default_large)
				.resize(600, 600)
				.into(profileImage);
		}
		
		// Without a cover URL, the cover image view keeps whatever the layout gives it.
		if (StringUtils.isNotNullOrEmpty(profile.coverImageUrl))
			Picasso.with(getActivity())
				.load(profile.coverImageUrl)
				.resize(600, 600)
				.into(coverImage);
		name.setText(profile.fullName);
		roleWithLocation.setText(profile.rolesWithLocation);
		// An empty role line collapses to zero height but keeps its place, whereas an empty
		// about-me text is removed from layout with GONE.
		if (StringUtils.isNullOrEmpty(profile.rolesWithLocation))
			roleWithLocation.setHeight(0);

		aboutMe.setText(profile.aboutMe);    

		if (StringUtils.isNullOrEmpty(profile.aboutMe))
			aboutMe.setVisibility(View.GONE);
		
		// Hand the connect button the target entity key and both directions of connection state
		// from the profile.
		connectButton.setToEntityKey(profile.entityKey);
		connectButton.setOutboundState(profile.outboundConnectionState);
		connectButton.setInboundState(profile.inboundConnectionState);
		    	
      Typeface lightTypeface = typefaceProvider.getTypeface("Light.ttf");
      Typeface regularTypeface = typefaceProvider.getTypeface("Regular.ttf");
      Typeface mediumTypeface = typefaceProvider.getTypeface("Medium.ttf");
      
      name.setTypeface(lightTypeface);
      roleWithLocation.setTypeface(regularTypeface);
      aboutMe.setTypeface(lightTypeface);
      sendMessageText.setTypeface(mediumTypeface);
      viewProfileText.setTypeface(mediumTypeface);	    
      
    	addListeners(profile);
	}

	private void addListeners(final PeopleBrowseProfileViewModel profile){
    	viewProfile.setOnClickListener(new View.OnClickListener() {
    		@Override
            public void onClick(View v) {
  				navigator.navigate(NavigationTarget.PROFILE, profile.username);    			
    		}
    	});
		
		sendMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConversationNavigationDto conversationNav = new ConversationNavigationDto();
				// The conversation is addressed by profile id and titled with the profile's full
				// name.
				conversationNav.participantProfileId = profile.profileId;
				conversationNav.conversationTitle = profile.fullName;
				navigator.navigate(NavigationTarget.MESSAGES_CONVERSATION, conversationNav);
			}
		});

		// Each outbound change is stored on the captured profile instance, so that object keeps
		// the state the user set.
		connectButton.setOutboundStateChangeHandler(new ValueChangeHandler<ConnectionState>(){
			public void onChange(ConnectionState oldValue,
					ConnectionState newValue) {
				profile.outboundConnectionState = newValue;
			}
		});

	}

	
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keep the fragment flagged as visible to the user after its state is saved.
        setUserVisibleHint(true);
    }
	
}
