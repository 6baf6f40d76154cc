package com.soltatro.spacerock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The video view of the test screen (TestActivity); it plays like a plain VideoView.
 */
public class MyTestVideoView extends VideoView {

    public MyTestVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
