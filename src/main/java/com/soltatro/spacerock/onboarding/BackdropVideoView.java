/*
 * Plays a looping video from an app resource behind this layout's other children, drawn on a
 * TextureView added at index 0. Playback needs both a resource Uri and a live SurfaceTexture;
 * setVideoResource and the surface-available callback each call startVideo, and whichever comes
 * second starts the MediaPlayer. When the texture is destroyed the surface field is cleared and
 * the player and its Surface are released, so the next available callback starts a fresh player.
 */
package com.soltatro.spacerock.onboarding;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.RelativeLayout;

import com.soltatro.android.view.StyledAttributes;
import com.soltatro.spacerock.R;

public final class BackdropVideoView
    extends RelativeLayout
{
	public BackdropVideoView(Context context)
    {
        super(context);

        initialize(context);
    }

    public BackdropVideoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // When the layout sets videoResource, setVideoResource runs before initialize; startVideo
        // returns early because no surface exists yet, and playback begins once the texture
        // becomes available.
        StyledAttributes attributes = new StyledAttributes(attrs, context, R.styleable.BackdropVideoView);

        int videoResourceId = attributes.getResourceId(R.styleable.BackdropVideoView_videoResource, 0);
        if (videoResourceId != 0)
        {
        	setVideoResource(videoResourceId);
        }

        initialize(context);
    }

    private void initialize(Context context)
    {
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener()
        {
            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface)
            {
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
            {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
            {
                // The parameter shadows the field, so the field is reached through
                // BackdropVideoView.this.
                BackdropVideoView.this.surface = null;

                releasePlayer();

                // Returning true tells the TextureView to release the SurfaceTexture itself, which
                // is why the field is cleared first.
                return true;
            }

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
            {
                BackdropVideoView.this.surface = surface;

                startVideo();
            }
        });

        addView(textureView, 0, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoResource(int resourceId)
    {
        videoUri = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + resourceId);
        
        startVideo();
    }

	private void startVideo()
    {
    	if ((videoUri == null) || (surface == null)) return;

    	// An earlier player is torn down first, so a second setVideoResource call does not leave
    	// two players drawing to one texture.
    	releasePlayer();

    	try
    	{
	        player = new MediaPlayer();
	        playerSurface = new Surface(surface);
	        player.setSurface(playerSurface);
	        player.setDataSource(getContext(), videoUri);
	        player.setScreenOnWhilePlaying(false);
	        player.setLooping(true);
	        player.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);

	        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
	        {
	            @Override
	            public void onPrepared(MediaPlayer mp)
	            {
	                mp.start();
	            }
	        });

	        // Preparation is asynchronous, and playback begins in onPrepared above rather than
	        // here.
	        player.prepareAsync();
    	}
    	catch (Throwable t)
    	{
    		throw new RuntimeException(t);
    	}
    }

    private void releasePlayer()
    {
        if (player == null) return;

        // The player is reset and released before its Surface, which it draws to until then.
        player.reset();
        player.release();
        player = null;

        if (playerSurface != null)
        {
            playerSurface.release();
            playerSurface = null;
        }
    }

    private MediaPlayer player;
    private Surface playerSurface;
    private Uri videoUri;
    private SurfaceTexture surface;
    private TextureView textureView;
}
