package com.soltatro.spacerock.animation;

import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;

/**
 * A frame animation whose frame duration can be changed while it runs. Once setDuration has been
 * called, every frame, including frames added later, shows for that duration instead of the one
 * it was added with.
 */
public class VariableAnimationDrawable extends AnimationDrawable {

    /**
     * Milliseconds per frame; 0 until setDuration is called, so the frames keep their own
     * durations.
     */
    private int duration;

    /**
     * Sets how long every frame shows. A running animation uses the new duration from the next
     * frame on.
     *
     * @param duration Milliseconds per frame.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * AnimationDrawable schedules each next frame through this method with the added frame's
     * duration; the frame switch is rescheduled here with the current duration instead.
     */
    @Override
    public void scheduleSelf(Runnable what, long when) {
        if (what == this && duration > 0) {
            when = SystemClock.uptimeMillis() + duration;
        }
        super.scheduleSelf(what, when);
    }
}
