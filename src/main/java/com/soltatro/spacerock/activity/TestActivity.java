/*
 * Shows a layout holding a test video view and starts playing a remote video in it as soon as the
 * activity is created.
 */
package com.soltatro.spacerock.activity;

import android.media.MediaPlayer;
import android.os.Bundle;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.animation.VariableAnimationDrawable;
import com.soltatro.spacerock.views.MyTestVideoView;

import java.util.ArrayList;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class TestActivity extends RoboActivity {

    private MediaPlayer mMediaPlayer;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    /**
     * RoboGuice fills this from the layout once setContentView runs, so it is used only after that
     * call.
     */
    @InjectView(R.id.play_texture_video)
    private MyTestVideoView previewVideo;

    private VariableAnimationDrawable frameAnimation;
    private ArrayList<String> frames;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity);

        previewVideo.setVideoPath("https://cdn.example/videos/astro-gif.mp4");
        previewVideo.start();
    }
}
