/*
 * Full-screen dialog showing one image with an optional caption and a connect button. When an
 * entity key is given, it also offers shortcuts to that entity's connections and comments. The
 * constructor does all setup: it gets Navigator and TypefaceProvider from the context's RoboGuice
 * injector, inflates the layout, wires listeners and loads the image with Picasso. Afterwards only
 * onClick, which closes on the done button, and onTouch, which toggles the caption panel, react to
 * input. They share the flags isImageDetailsShowing and imageDetailsAvailable.
 */
package com.soltatro.spacerock.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltatro.android.ValueChangeHandler;
import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.comments.CommentsNavigationDto;
import com.soltatro.spacerock.connect.ConnectButton;
import com.soltatro.spacerock.connect.ConnectedProfilesNavigationDto;
import com.soltatro.spacerock.connect.ConnectionState;
import com.soltatro.spacerock.models.core.StringUtils;
import com.soltatro.spacerock.navigation.NavigationTarget;
import com.soltatro.spacerock.navigation.Navigator;
import com.squareup.picasso.Picasso;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;

public class FullScreenImageDialog extends Dialog implements View.OnClickListener, View.OnTouchListener {

	
	/**
	 * Tracks whether the caption panel is visible. imageDetailsAvailable becomes true only when a
	 * non-empty caption was passed, and it gates showing the panel.
	 */
	private boolean isImageDetailsShowing = false; 
	private boolean imageDetailsAvailable = false;
	private RelativeLayout imageDetailsLayout;
	private TextView connectIcon;
	private TextView commentIcon;
	private ImageView optionsIcon;
	
	private ConnectButton imageConnectButton;
	
	public FullScreenImageDialog(Context context, final String imageDetailText, final String imageUrl, String imageExtension, final String entityKey) 
	{
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		Resources resources = context.getResources();
		RoboInjector injector = RoboGuice.getInjector(context);
		final Navigator navigator = injector.getInstance(Navigator.class);
		TypefaceProvider typefaceProvider = injector.getInstance(TypefaceProvider.class);
		final Typeface thinTypeface = typefaceProvider.getTypeface("Thin.ttf");
		final Typeface regularTypeface = typefaceProvider.getTypeface("Regular.ttf");

		FrameLayout dialogLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.full_screen_image_dialog, null);
		
		Button dialogDoneButton = (Button)dialogLayout.findViewById(R.id.dialog_done);
		dialogDoneButton.setOnClickListener(this);
		dialogDoneButton.setTypeface(regularTypeface);
		
		imageDetailsLayout = (RelativeLayout)dialogLayout.findViewById(R.id.image_details);
		TextView imageDetailTextView = (TextView)dialogLayout.findViewById(R.id.image_details_text);
		imageDetailTextView.setTypeface(thinTypeface);
		
		connectIcon = (TextView)dialogLayout.findViewById(R.id.connect_icon);
		commentIcon = (TextView)dialogLayout.findViewById(R.id.comment_icon);
		optionsIcon = (ImageView)dialogLayout.findViewById(R.id.options_icon);

		final String imageEntityKey = entityKey;
		
		// The options icon is hidden in every case.
		optionsIcon.setVisibility(View.GONE);
		
		// The connect and comment shortcuts exist only for a non-empty entity key. With no key
		// both icons are GONE and get no listeners.
		if(StringUtils.isNotNullOrEmpty(imageEntityKey)){
			connectIcon.setVisibility(View.VISIBLE);
			commentIcon.setVisibility(View.VISIBLE);
			commentIcon.setText(" ");
			
			connectIcon.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_stream_connects_detail), null, null, null);
			commentIcon.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_stream_comments_detail), null, null, null);
			
			connectIcon.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{	
					// The dialog receives no connection count, so 0 is sent. The dialog is
					// cancelled after navigating so that this full-screen dialog is no longer
					// shown over the target screen.
					ConnectedProfilesNavigationDto connectedProfilesNav = new ConnectedProfilesNavigationDto();
					connectedProfilesNav.entityKey = imageEntityKey;
					connectedProfilesNav.connectsTotal = 0;
		            navigator.navigate(NavigationTarget.CONNECTED_PROFILES, connectedProfilesNav);
		            cancel();
				}
			});
			
			commentIcon.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{	
					CommentsNavigationDto commentsNav = new CommentsNavigationDto();
					commentsNav.entityKey = imageEntityKey;
					commentsNav.commentsTotal = 0;
		            navigator.navigate(NavigationTarget.COMMENTS, commentsNav);
		            cancel();
				}
			});			
		}else{
			connectIcon.setVisibility(View.GONE);
			commentIcon.setVisibility(View.GONE);			
		}
		
		
		if(StringUtils.isNotNullOrEmpty(imageDetailText))
		{
			imageDetailTextView.setText(imageDetailText);
			imageDetailsAvailable = true;
		}
		
		ImageView dialogImage = (ImageView)dialogLayout.findViewById(R.id.dialog_jpg_image);
		
		// The connect button is configured even when the key is empty, starting as NOT_CONNECTED
		// in both directions. Outbound changes are written back to the button so that its display
		// follows the new state.
		imageConnectButton = (ConnectButton) dialogLayout.findViewById(R.id.dialog_image_connect_button);
		imageConnectButton.setToEntityKey(imageEntityKey);
		imageConnectButton.setInitialConnectionState();
		imageConnectButton.setOutboundState(ConnectionState.NOT_CONNECTED);
		imageConnectButton.setInboundState(ConnectionState.NOT_CONNECTED);
		imageConnectButton.setOutboundStateChangeHandler(new ValueChangeHandler<ConnectionState>() 
		{
		    @Override
		    public void onChange(final ConnectionState oldState, final ConnectionState newState) 
		    {
		        imageConnectButton.setOutboundState(newState);
		    }
		});
		
		
		// The image is loaded and made touchable only for a non-empty URL whose extension is jpg,
		// in any letter case. Otherwise the image view keeps its layout-defined visibility and the
		// caption toggle can never fire.
		if(StringUtils.isNotNullOrEmpty(imageUrl) && imageExtension.equalsIgnoreCase("jpg"))
		{
			dialogImage.setVisibility(View.VISIBLE);
			dialogImage.setOnTouchListener(this);

            Picasso.with(context).load(imageUrl).into(dialogImage);
		}
		
		this.setContentView(dialogLayout);
	}
	
	@Override
	public void onClick(View view) 
	{
		if(view.getId() == R.id.dialog_done)
			cancel();
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) 
	{
		if(view.getId() == R.id.dialog_jpg_image)
		{
			// Each touch alternates the panel: if it is hidden and a caption is available it is
			// shown, and if it is showing it is hidden. With no caption, nothing changes.
			if(!isImageDetailsShowing && imageDetailsAvailable)
			{
				imageDetailsLayout.setVisibility(View.VISIBLE);
				isImageDetailsShowing = true;
			}				
			else if(isImageDetailsShowing)
			{
				imageDetailsLayout.setVisibility(View.GONE);
				isImageDetailsShowing = false;
			}
		}
		
		// Returning false leaves the event unconsumed, so other handling of the touch still runs.
		return false;
	}
}
