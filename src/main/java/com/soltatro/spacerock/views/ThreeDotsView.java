/*
 * Draws three equally spaced filled circles whose opacities rise and fall out of phase as a busy
 * indicator. A java.util.Timer ticks about 30 times a second while the view is attached and
 * visible. Each tick hands an update to Task on the main loop, which steps every dot's alpha,
 * bounces it at 0 and 255, and invalidates. onMeasure computes where the row starts so onDraw can
 * centre it, and color and radius feed each dot's Paint.
 */
package com.soltatro.spacerock.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.soltatro.android.Func;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ThreeDotsView extends View {

    private static final int CYCLES_PER_SECOND = 2;
    private static final int DEFAULT_RADIUS = 10;
    private static final int DEFAULT_COLOR = Color.BLACK;
    private static final int FPS = 30;
    private float radius;
    private int color;
    private Timer timer;
    private boolean isAttached;

    /**
     * Per-dot state: alpha is a float in 0..255 that falls while darken is true and rises
     * otherwise, and each dot owns its Paint.
     */
    private static class DotState {
        public float alpha;
        public boolean darken;
        public final Paint paint;

        public DotState(float alpha, boolean darken) {
            this.alpha = alpha;
            this.darken = darken;
            this.paint = new Paint();
            this.paint.setAntiAlias(true);
            this.paint.setStyle(Paint.Style.FILL);
            updateColor();
        }

        public void updateColor() {
            paint.setAlpha((int)alpha);
        }
    }

    private ArrayList<DotState> channelStates;
    private float dotsLeft;
    private float dotsTop;

    /**
     * Built in code, radius and color keep their zero defaults until setRadius and setColor are
     * called.
     */
    public ThreeDotsView(Context context) {
        super(context);
        init();
    }

    public ThreeDotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ThreeDotsView);
        radius = ta.getDimension(R.styleable.ThreeDotsView_dotRadius, DEFAULT_RADIUS);
        color = ta.getColor(R.styleable.ThreeDotsView_dotColor, DEFAULT_COLOR);
        ta.recycle();
        init();
    }

    public ThreeDotsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ThreeDotsView);
        radius = ta.getDimension(R.styleable.ThreeDotsView_dotRadius, DEFAULT_RADIUS);
        color = ta.getColor(R.styleable.ThreeDotsView_dotColor, DEFAULT_COLOR);
        ta.recycle();
        init();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        // Paint.setColor also takes the alpha from the color, so the dots show the color's own
        // opacity until the next frame reapplies each dot's alpha.
        updateColor();
        invalidate();
    }

    private void init() {
        channelStates = new ArrayList<DotState>();
        // All three start darkening but at 0, 128 and 255, which staggers their phases; the first
        // flips to brightening on the first frame.
        channelStates.add(new DotState(0f, true));
        channelStates.add(new DotState(128f, true));
        channelStates.add(new DotState(255f, true));

        updateColor();
    }

    private void updateColor() {
        for (DotState ds : channelStates) {
            ds.paint.setColor(color);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        toggleAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
        toggleAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttached = false;
        toggleAnimation();
    }

    private void toggleAnimation() {
        // The timer runs only while attached and visible; any other state cancels it, and a
        // running timer is never duplicated.
        if (!isAttached || getVisibility() != View.VISIBLE) {
            if (timer != null) {
                timer.cancel();
            }
            timer = null;
        } else {
            if (timer != null) {
                return;
            }
            // With 2 cycles and 30 fps this is round(512/30) = 17 alpha units per frame and
            // round(1000/30) = 33 ms per frame, so a ramp of 255 takes 15 frames, about half a
            // second.
            final int dropoffPerFrame = Math.round((float)(CYCLES_PER_SECOND * 256) / FPS);
            final int timeBetweenFrames = Math.round(1000f / FPS);
            timer = new Timer(false);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The timer thread does not change the dots itself; the state change and
                    // invalidate are handed to the main loop.
                    Task.start(ExecutionLocale.MAIN_LOOP, Void.class, new Func<Void>() {
                        @Override
                        public Void run() {
                            for (DotState ds : channelStates) {
                                if (ds.darken) {
                                    ds.alpha -= dropoffPerFrame;
                                    if (ds.alpha <= 0f) {
                                        ds.alpha = 0f;
                                        ds.darken = false;
                                    }
                                } else {
                                    ds.alpha += dropoffPerFrame;
                                    if (ds.alpha >= 255f) {
                                        ds.alpha = 255f;
                                        ds.darken = true;
                                    }
                                }
                                ds.updateColor();
                            }
                            invalidate();
                            return null;
                        }
                    }).surfaceFault();
                }
            }, 0, timeBetweenFrames);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int channelCount = channelStates.size();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Centres a row of n diameters with one-radius gaps: for width 200, radius 10 and three
        // dots, (200 - 60 - 20) / 2 = 60.
        dotsLeft = (width - 2 * radius * channelCount - (channelCount - 1) * radius) / 2f;
        dotsTop = height / 2f;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Centres step by 3 radii (a diameter plus a one-radius gap), so the example above puts
        // them at 70, 100 and 130.
        float left = dotsLeft + radius;
        for (int i = 0; i < channelStates.size(); i++) {
            if (i > 0) {
                left += radius * 3;
            }
            canvas.drawCircle(left, dotsTop, radius, channelStates.get(i).paint);
        }
    }

}
