/*
 * Builds the one-row header of a profile screen from a ProfileUpdateDto. getView inflates the
 * header layout and two pages, loads the cover and profile images through Picasso with fallbacks,
 * and fills the counts, about text, location, website, song and a top-friends grid before adding
 * both pages to the horizontal pager. Click handlers set up in getView open the radio player, the
 * post screen or a conversation, reading the dto when they fire. The context must be an Activity,
 * because the constructor casts it and the post handler starts an activity for result.
 */
package com.soltatro.spacerock.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltatro.android.ValueChangeHandler;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.connect.ConnectButton;
import com.soltatro.spacerock.connect.ConnectionState;
import com.soltatro.spacerock.listeners.OnSwitchViewModeListener;
import com.soltatro.spacerock.messages.ConversationNavigationDto;
import com.soltatro.spacerock.models.core.DefaultCoverImageProvider;
import com.soltatro.spacerock.models.core.StringUtils;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.media.PlayerNavigator;
import com.soltatro.spacerock.models.media.PlayerNavigatorImpl;
import com.soltatro.spacerock.models.profiles.ProfileDto;
import com.soltatro.spacerock.models.profiles.ProfileUpdateDto;
import com.soltatro.spacerock.navigation.NavigationTarget;
import com.soltatro.spacerock.navigation.Navigator;
import com.soltatro.spacerock.superpost.SuperpostActivity;
import com.soltatro.spacerock.views.ExpandableHeightGridView;
import com.soltatro.spacerock.views.HorizontalPageViewer;
import com.soltatro.spacerock.views.PageIndicator;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProfileHeaderAdapter extends BaseAdapter
{
	private Context context;
	private ImageInfoUtils imageInfoUtils;
	private ProfileUpdateDto profileUpdateDto;
	private LayoutInflater factory;
	/**
	 * Replaced by each getView call with the button found in the newly inflated header, so it
	 * always points at the latest header.
	 */
	private ConnectButton profileConnectButton;
	/**
	 * Set to NOT_CONNECTED in the constructor and never reassigned in this class; getView pushes
	 * it into every new connect button.
	 */
	private ConnectionState inboundState;
	private ConnectionState outboundState;
	/**
	 * Compared with the shown profile's id to hide the message and connect bar when users view
	 * their own profile.
	 */
	private int sessionProfileId;
	/**
	 * Replaced each time getView builds a top-friends grid with at least one friend.
	 */
	private UpdateTop8Adapter updateTop8Adapter;
	private PlayerNavigator playerNavigation;
	private OnSwitchViewModeListener switchViewModeListener;
	private Activity activity;
	private Navigator navigator;
	private DefaultCoverImageProvider coverImagesProvider;
	
	/**
	 * Only stores references and the starting connection states; no view or network work happens
	 * here.
	 */
	public ProfileHeaderAdapter(Context context, ImageInfoUtils imageInfoUtils, ProfileUpdateDto profileUpdateDto, int sessionProfileId, PlayerNavigator playerNavigation, OnSwitchViewModeListener switchViewModeListener, Navigator navigator, DefaultCoverImageProvider coverImagesProvider)
	{
		this.factory = LayoutInflater.from(context);
		this.context = context;
		this.imageInfoUtils = imageInfoUtils;
		this.profileUpdateDto = profileUpdateDto;
		this.sessionProfileId = sessionProfileId;
		this.playerNavigation = playerNavigation;
		this.switchViewModeListener = switchViewModeListener;
		this.navigator = navigator;
		this.coverImagesProvider = coverImagesProvider;
		
		inboundState = ConnectionState.NOT_CONNECTED;
		outboundState = ConnectionState.NOT_CONNECTED;
		
		// Throws ClassCastException for a non-Activity context; the post handler needs the
		// Activity for startActivityForResult.
		activity = (Activity)context;
	}

	@Override
	public int getCount()
	{
		// The whole header is a single row, so every list using this adapter shows exactly one
		// item.
		return 1;	
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself; there is no separate data object per row.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		// A fixed id is enough because only position 0 exists.
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// convertView is ignored, so every call inflates fresh layouts, reloads fonts and images,
		// and attaches new listeners.
		final RelativeLayout view = (RelativeLayout) factory.inflate(R.layout.profile_header, parent, false);
		// Both pages are inflated without a parent; they are filled first and attached to the
		// pager only at the end of getView.
		View firstPage = factory.inflate(R.layout.profile_header_first_page, null);
		View secondPage = factory.inflate(R.layout.profile_header_second_page, null);
		
		Typeface light = Typeface.createFromAsset(context.getAssets(), "Light.ttf");
		Typeface regular = Typeface.createFromAsset(context.getAssets(), "Regular.ttf");
		Typeface bold = Typeface.createFromAsset(context.getAssets(), "Bold.ttf");
		Typeface medium = Typeface.createFromAsset(context.getAssets(), "Medium.ttf");
		
		HorizontalPageViewer pager = (HorizontalPageViewer)view.findViewById(R.id.profile_header_scroller);
		PageIndicator indicator = (PageIndicator)view.findViewById(R.id.indicator);
		// The indicator is bound to the pager before any page is added.
		indicator.setPager(pager);
		
		// Requests the cover at 300 and the avatar at 140 from the profile's image URL lists; a
		// null or empty result triggers the fallbacks below.
		String coverImageUrl = this.imageInfoUtils.getImageUrl(this.profileUpdateDto.profile.coverImageUrls, 300);
		String profileImageUrl = this.imageInfoUtils.getImageUrl(this.profileUpdateDto.profile.profileImageUrls,140);		
		
		ImageView coverImage = (ImageView)view.findViewById(R.id.header_cover_image);
		
		if (StringUtils.isNotNullOrEmpty(coverImageUrl))
		{
			Picasso.with(context).load(coverImageUrl).into(coverImage);
		}
		else
		{
			// Without a cover URL, a default cover comes from coverImagesProvider and is resized
			// to 300x189 before display.
			String defaultCoverImageUrl = this.imageInfoUtils.getDefaultCoverImage(coverImagesProvider);
			Picasso.with(context).load(defaultCoverImageUrl).resize(300, 189).into(coverImage);
		}
		
		ImageView profileImage = (ImageView)firstPage.findViewById(R.id.header_profile_image);
		if (StringUtils.isNotNullOrEmpty(profileImageUrl))
		{
			Picasso.with(context).load(profileImageUrl).into(profileImage);
		}
		else
		{
			profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.profile_default));			
		}
		
		final String username = this.profileUpdateDto.profile.username;
		// A larger 450 image URL is captured for the radio player along with the username and
		// entity key, so the click handler needs no further lookups.
		final String profileImageUrlBig = this.imageInfoUtils.getImageUrl(this.profileUpdateDto.profile.profileImageUrls, 450);
		final String entityKey = this.profileUpdateDto.profile.entityKey;
		
		final ImageButton playMusicButton = (ImageButton)view.findViewById(R.id.profile_play_button);
		// The listener is attached only when the profile has radio; otherwise the button keeps
		// whatever visibility the layout gives it.
		if (this.profileUpdateDto.hasRadio)
		{
			playMusicButton.setVisibility(View.VISIBLE);
		
			playMusicButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					Bundle param = new Bundle();
					param.putString("radioEntityKey", entityKey);
					param.putString("radioTitle", username);
					param.putString("radioImage", profileImageUrlBig);
					
					// The view mode switches to the player area before navigation, so the radio
					// fragment opens in that area.
					switchViewModeListener.switchViewMode(PlayerNavigatorImpl.ViewMode.playerArea);
					playerNavigation.NavigateTo(PlayerNavigatorImpl.PlayerFragments.RadioPlayer, param);
				
					
				}
			});
		}
		
		this.profileConnectButton = (ConnectButton)view.findViewById(R.id.profile_connect_button);

		this.profileConnectButton.setToEntityKey(entityKey);
		// setInitialConnectionState runs before both states are pushed, so the adapter's stored
		// states are applied last.
		this.profileConnectButton.setInitialConnectionState();
		this.profileConnectButton.setOutboundState(this.outboundState);
		this.profileConnectButton.setInboundState(this.inboundState);
		
		// The handler writes the new outbound state back to the button only; the adapter's
		// outboundState field is not updated, so a header rebuilt by getView starts from the
		// field's value.
		profileConnectButton.setOutboundStateChangeHandler(new ValueChangeHandler<ConnectionState>() 
		{
			@Override
			public void onChange(ConnectionState oldValue, ConnectionState newValue)
			{
				profileConnectButton.setOutboundState(newValue);				
			}
		});
		
		TextView postUser = (TextView) view.findViewById(R.id.post_user);
		postUser.setTypeface(medium);
		postUser.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// SuperpostActivity receives the profile's entityKey and profileId; request code 0
				// routes its result to the hosting activity's onActivityResult.
				Intent postIntent = new Intent(context, SuperpostActivity.class);
				postIntent.putExtra("entityKey", profileUpdateDto.profile.entityKey);
				postIntent.putExtra("profileId", profileUpdateDto.profile.profileId);
				activity.startActivityForResult(postIntent, 0);
			}
		});
		
		TextView messageUser = (TextView)view.findViewById(R.id.message_user);
		messageUser.setTypeface(medium);
		messageUser.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The conversation is addressed by the profile id and titled with the profile's
				// full name.
				ConversationNavigationDto parameter = new ConversationNavigationDto();
				parameter.participantProfileId = profileUpdateDto.profile.profileId; 
				parameter.conversationTitle = profileUpdateDto.profile.fullName;
				navigator.navigate(NavigationTarget.MESSAGES_CONVERSATION, parameter);
			}
		});
		
		View dottedLine = view.findViewById(R.id.dotted_border);
		LinearLayout messageButtonBar = (LinearLayout)view.findViewById(R.id.message_buttonBar);
		//hide messageUser and connect button when profile owner is the user
		if(sessionProfileId == this.profileUpdateDto.profile.profileId)
		{
			messageButtonBar.setVisibility(View.GONE);
			dottedLine.setVisibility(View.GONE);
		}
		
		if(this.profileUpdateDto!=null)
		{
			//Outbound connections
			TextView outboundConnectionsText = (TextView)firstPage.findViewById(R.id.outboundConnections);
			// Counts are ints converted to text, so connectionCounts must be present whenever a
			// header is built.
			outboundConnectionsText.setText(Integer.toString(this.profileUpdateDto.connectionCounts.outbound));
			outboundConnectionsText.setTypeface(regular);
			
			//Inbound connections
			TextView inboundConnectionsText = (TextView)firstPage.findViewById(R.id.inboundConnections);
			inboundConnectionsText.setText(Integer.toString(this.profileUpdateDto.connectionCounts.inbound));
			inboundConnectionsText.setTypeface(regular);
				
			//Profile Title
			TextView title = (TextView)firstPage.findViewById(R.id.user_title);
			// With an empty aboutMe the title keeps its layout text and font.
			if(StringUtils.isNotNullOrEmpty(this.profileUpdateDto.aboutMe))
			{
				title.setText(this.profileUpdateDto.aboutMe);
				title.setTypeface(light);
			}
			
			//Profile Location
			TextView location = (TextView)secondPage.findViewById(R.id.userLocation);
			// The font is set only when a residence location exists, even if its name is empty.
			if(this.profileUpdateDto.residenceLocation!=null)
			{
				if(StringUtils.isNotNullOrEmpty(this.profileUpdateDto.residenceLocation.locationNameWithHierarchy))
				{
					location.setText(this.profileUpdateDto.residenceLocation.locationNameWithHierarchy);
				}
				location.setTypeface(regular);
			}
			
			//Profile Website
			TextView website = (TextView)secondPage.findViewById(R.id.userWebsite);
			if(StringUtils.isNotNullOrEmpty(this.profileUpdateDto.websiteUri))
			{
				website.setText(this.profileUpdateDto.websiteUri);
			}
			website.setTypeface(regular);
			
			//Profile Song
			TextView radio = (TextView)secondPage.findViewById(R.id.user_profile_song);

			// The song line shows "title - artist" when both are set, for example "Blue" and "Ray"
			// give "Blue - Ray"; a title alone shows "Blue", and an artist without a title shows
			// nothing.
			if(this.profileUpdateDto.song!=null)
			{
				String songTitle = this.profileUpdateDto.song.title;
				String artistName = this.profileUpdateDto.song.artistName;
				
				if(StringUtils.isNotNullOrEmpty(songTitle))
				{
					radio.setText(songTitle);
					if(StringUtils.isNotNullOrEmpty(artistName))
					{
						radio.setText(songTitle + " - " + artistName );
					}
				}
				radio.setTypeface(regular);
			}

			//Profile Top 8 friends
			if(this.profileUpdateDto.topFriends!=null && !this.profileUpdateDto.topFriends.isEmpty())
			{
				if(this.profileUpdateDto.topFriends.size() > 0)
				{
					// The friends are copied into a new ArrayList that is handed to
					// UpdateTop8Adapter, and the label and grid are made visible only in this
					// branch.
					ArrayList<ProfileDto> topFriends = new ArrayList<>(this.profileUpdateDto.topFriends);
									
					TextView top8FriendsText = (TextView)view.findViewById(R.id.user_top8);
					top8FriendsText.setTypeface(bold);
					ExpandableHeightGridView top8FriendsGrid = (ExpandableHeightGridView)view.findViewById(R.id.user_top8_friends_grid);
					top8FriendsGrid.setExpanded(true);
					
					if(!topFriends.isEmpty() && topFriends.size() > 0)
					{
						top8FriendsText.setVisibility(View.VISIBLE);
						top8FriendsGrid.setVisibility(View.VISIBLE);
						updateTop8Adapter = new UpdateTop8Adapter(context, topFriends );
						top8FriendsGrid.setAdapter(updateTop8Adapter);
					}
				}
			}
		}
		
		// Pages are added last, after all their text is set, with the first page added before the
		// second.
		pager.addPage(firstPage);
		pager.addPage(secondPage);
		
		return view;
	}
}
