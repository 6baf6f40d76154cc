/*
 * Plays a looping video, full screen, from the address in the launching intent's "gif_url" extra,
 * and hides the progress bar once the player is prepared. When an "entitykey" extra is present, it
 * shows comment and connect icons and a connect button, and the icons open the comments or
 * connected-profiles screen for that key through the navigator; otherwise those controls are
 * hidden. A non-empty "caption" extra fills a details panel that touches on the video show and
 * hide. onCreate sets entitykey, caption and imageDetailsAvailable, and the click and touch
 * handlers read them later.
 */
package com.soltatro.spacerock.image.create;

import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.inject.Inject;
import com.soltatro.android.ValueChangeHandler;
import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.beacon.BeaconViewActivity;
import com.soltatro.spacerock.comments.CommentsNavigationDto;
import com.soltatro.spacerock.connect.ConnectButton;
import com.soltatro.spacerock.connect.ConnectedProfilesNavigationDto;
import com.soltatro.spacerock.connect.ConnectionState;
import com.soltatro.spacerock.models.core.StringUtils;
import com.soltatro.spacerock.navigation.NavigationTarget;
import com.soltatro.spacerock.navigation.Navigator;

import roboguice.inject.InjectView;

public class GifPlayerActivity extends BeaconViewActivity implements View.OnClickListener, View.OnTouchListener {

    @InjectView(R.id.comment_icon)
    TextView commentIcon;
    @InjectView(R.id.connect_icon)
    TextView connectIcon;
    @InjectView(R.id.gif_play_progress)
    private ProgressBar progressBar;    
    @InjectView(R.id.gif_video_view)
    private VideoView videoView;
    @InjectView(R.id.gif_player_done)
    private Button done;
    @InjectView(R.id.gif_player_connect_button)
    private ConnectButton gifConnectButton;
    @InjectView(R.id.gif_player_buttons)
    private RelativeLayout gifButtons;
    @Inject
    Navigator navigator;
    @Inject
    Resources resources;
    private MediaController mediaController;
    /**
     * Stays empty unless the intent supplies "entitykey"; an empty value makes onCreate hide the
     * comment and connect controls.
     */
    private String entitykey = "";
    @InjectView(R.id.gif_player_details_text)
    TextView gifText;
    @InjectView(R.id.gif_player_details)
    private RelativeLayout gifPlayerDetails;
    private String caption = "";
    /**
     * Whether the details panel is visible now; onTouch flips it each time it shows or hides the
     * panel.
     */
    private boolean isImageDetailsShowing = false;    
    @Inject
    TypefaceProvider typefaceProvider;
	/**
	 * Set only when a non-empty caption arrived; while false, touches never open the details
	 * panel.
	 */
	private boolean imageDetailsAvailable=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.gif_player);

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // Only "gif_url" is read unconditionally; the other two extras are optional and keep
            // their empty defaults when absent.
            final Uri videoUrl = Uri.parse(bundle.getString("gif_url"));
            videoView.setVideoURI(videoUrl);
            if (bundle.containsKey("entitykey"))
                entitykey = bundle.getString("entitykey");
            if (bundle.containsKey("caption"))
                caption = bundle.getString("caption");
        }
       
        mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);

        videoView.setOnTouchListener(this);
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {            
			@Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false lets VideoView continue with its own error handling after the
                // toast.
                Toast.makeText(GifPlayerActivity.this, "Error occured", Toast.LENGTH_SHORT).show();
                return false;
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                progressBar.setVisibility(View.GONE);
                // Looping is set on the prepared player so the clip repeats endlessly, as a GIF
                // would.
                mediaPlayer.setLooping(true);
                videoView.start();
            }
        });
       
       // Setting typeface
		Typeface thinTypeface = typefaceProvider.getTypeface("Thin.ttf");
		Typeface regular = typefaceProvider.getTypeface("Regular.ttf");
		gifText.setTypeface(thinTypeface);
		done.setTypeface(regular);
       
        // Done button
        done.setOnClickListener(this);
        
        if(StringUtils.isNotNullOrEmpty(entitykey))
        {
            //Assign Icons to comment and Connects
            connectIcon.setVisibility(View.VISIBLE);
            commentIcon.setVisibility(View.VISIBLE);
            commentIcon.setText(" ");
            connectIcon.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_stream_connects_detail), null, null, null);
            commentIcon.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_stream_comments_detail), null, null, null);
            connectIcon.setOnClickListener(this);
            commentIcon.setOnClickListener(this);
            
            // Set Connect Button
			gifConnectButton.setToEntityKey(entitykey);
			// The button starts as not connected in both directions; the handler below writes each
			// new outbound state back onto the button.
			gifConnectButton.setInitialConnectionState();
			gifConnectButton.setOutboundState(ConnectionState.NOT_CONNECTED);
			gifConnectButton.setInboundState(ConnectionState.NOT_CONNECTED);
			gifConnectButton.setOutboundStateChangeHandler(new ValueChangeHandler<ConnectionState>()
			{
				@Override
				public void onChange(ConnectionState oldValue, ConnectionState newValue)
				{
					gifConnectButton.setOutboundState(newValue);
				}
			});
        }
        else
        {
        	connectIcon.setVisibility(View.GONE);
            commentIcon.setVisibility(View.GONE);
            gifConnectButton.setVisibility(View.GONE);
            
        }
        // Empty or missing caption leaves imageDetailsAvailable false, so the details panel can
        // never be opened.
        if(StringUtils.isNotNullOrEmpty(caption))
        {
        	gifText.setText(caption);
        	imageDetailsAvailable=true;
        }
        
    }

    @Override
    protected void onDestroy() {
        try {
            // Any failure while stopping the player is only printed, so super.onDestroy still
            // runs.
            videoView.stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

	@Override
	public String getFunctionalContext()
	{
		return "GifPlayer";
	}
	

	@Override
	public void onClick(View v)
	{
	    // Clicks arrive from the done button and, only when an entity key was given, from the two
	    // icons; any other view is ignored.
	    switch (v.getId())
	    {
	        default :
	            break;
	        case R.id.gif_player_done :
	            finish();
	            break;
	        case R.id.connect_icon :
	        	ConnectedProfilesNavigationDto connectedProfilesNav = new ConnectedProfilesNavigationDto();
	        	connectedProfilesNav.entityKey = entitykey;
	        	// No count is held by this activity, so 0 is passed; only the entity key carries
	        	// real data.
	        	connectedProfilesNav.connectsTotal = 0;
				navigator.navigate(NavigationTarget.CONNECTED_PROFILES, connectedProfilesNav);
	            break;
	        case R.id.comment_icon :
	        	CommentsNavigationDto commentsNav = new CommentsNavigationDto();
	        	commentsNav.entityKey = entitykey;
	        	// As with connects, the comment total is passed as 0 and the entity key identifies
	        	// what to show.
	        	commentsNav.commentsTotal = 0;
	            navigator.navigate(NavigationTarget.COMMENTS, commentsNav);
	            break;
	    }
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if(v.getId()==R.id.gif_video_view)
		{
			// With a caption, one touch shows the panel and the next hides it; without one, the
			// first branch is skipped, the flag stays false and nothing changes.
			if(!isImageDetailsShowing && imageDetailsAvailable )
			{
				gifPlayerDetails.setVisibility(View.VISIBLE);
				isImageDetailsShowing=true;
			}
			else if(isImageDetailsShowing)
			{
				gifPlayerDetails.setVisibility(View.GONE);
				isImageDetailsShowing=false;
			}
		}
		// Returning false leaves the event unconsumed, so the video view still handles it.
		return false;
	}	
	
}
