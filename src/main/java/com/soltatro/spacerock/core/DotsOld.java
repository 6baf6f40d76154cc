/*
 * Builds three black dots inside a RelativeLayout and fades them in turn with one sequential
 * AnimatorSet. The set's end listener restarts it, which makes an endless loop; the attach and
 * detach callbacks start the loop and, through the dotsStopped flag, stop it. Dot positions come
 * from the display width at construction time, so the row is centred on the screen rather than on
 * this layout.
 */
package com.soltatro.spacerock.core;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Row of three dots that fade one after another in a loop while the view is attached to a window.
 */
public class DotsOld extends RelativeLayout
{
    /**
     * These values serve as the dots' view IDs, matching their child indexes in addView.
     */
    private final static int leftCircle = 0;
    private final static int middleCircle = 1;
    private final static int rightCircle = 2;

    private AnimatorSet animSet;
    private boolean dotsStopped;

    public DotsOld( Context context ) {
        super( context );
        createDots( context );
    }

    public DotsOld( Context context, AttributeSet attrs ) {
        super( context, attrs );
        createDots( context );
    }

    public void createDots( Context context )
    {
        // The context must be an Activity because its window manager supplies the display metrics;
        // any other context throws ClassCastException.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics( displayMetrics );
        int centerXAxis = displayMetrics.widthPixels / 2;
        float centerYAxis = 30.0f;
        int radius = 20;

        // left circle
        LayoutParams paramsleft = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
        // Centres sit 60 pixels apart with radius 20, which leaves 20 pixels between dots. On a
        // 1080-pixel-wide display the centres fall at 480, 540 and 600, each 30 pixels down.
        DotsView circleLeft = new DotsView( context, centerXAxis - 60, centerYAxis, radius );
        circleLeft.setLayoutParams( paramsleft );
        circleLeft.setId( leftCircle );

        // middle circle
        LayoutParams paramsmiddle = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
        DotsView circleMiddle = new DotsView( context, centerXAxis, centerYAxis, radius );
        circleMiddle.setLayoutParams( paramsmiddle );
        circleMiddle.setId( middleCircle );

        // right circle
        LayoutParams paramsright = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
        DotsView circleRight = new DotsView( context, centerXAxis + 60, centerYAxis, radius );
        circleRight.setLayoutParams( paramsright );
        circleRight.setId( rightCircle );

        // Each dot fades for 500 ms in turn, so one pass lasts 1500 ms before the end listener
        // restarts the set.
        animSet = new AnimatorSet();
        animSet.playSequentially( alphaAnimate( circleLeft ), alphaAnimate( circleMiddle ), alphaAnimate( circleRight ) );
        // The set starts when the view is attached to a window and stops when it is detached.
        animSet.addListener( new Animator.AnimatorListener()
        {
            public void onAnimationStart( Animator animation ) {
            }

            public void onAnimationRepeat( Animator animation ) {
            }

            // restart the sequence so the dots keep pulsing, unless a detach has stopped them
            public void onAnimationEnd( Animator animation ) {
                if ( !dotsStopped ) {
                    animation.start();
                }
            }

            public void onAnimationCancel( Animator animation ) {
            }
        } );

        addView( circleLeft, 0 );
        addView( circleMiddle, 1 );
        addView( circleRight, 2 );
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Clearing the flag before starting lets the end listener keep the loop going after an
        // earlier detach.
        dotsStopped = false;
        // The isStarted check keeps a second attach from restarting a set that is already running.
        if ( animSet != null && !animSet.isStarted() ) {
            animSet.start();
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // The flag must be set before cancel, because cancelling an AnimatorSet also calls
        // onAnimationEnd, which would otherwise restart the loop at once.
        dotsStopped = true;
        if ( animSet != null ) {
            animSet.cancel();
        }
        super.onDetachedFromWindow();
    }

    private ValueAnimator alphaAnimate( DotsView dot )
    {
        // Fades the dot's alpha from full to half. After the animator ends, the dot stays at half
        // opacity until its animator runs again and resets it to full.
        ValueAnimator alphaAnim = ObjectAnimator.ofFloat( dot, "alpha", 1.0f, 0.5f );
        alphaAnim.setDuration( 500 );
        return alphaAnim;
    }

    /**
     * Each dot draws one filled circle at the fixed coordinates it was given, in its own canvas
     * space.
     */
    public class DotsView extends View
    {
        private final float xAxis; // center of x axis
        private final float yAxis; // center of y axis
        private final int radius;
        Paint paint;

        public DotsView( Context context, float xAxis, float yAxis, int radius )
        {
            super( context );
            this.xAxis = xAxis;
            this.yAxis = yAxis;
            this.radius = radius;
            paint = new Paint();
            paint.setColor( Color.BLACK );
            paint.setStyle( Paint.Style.FILL );
        }

        protected void onDraw( Canvas canvas )
        {
            canvas.drawCircle( xAxis, yAxis, radius, paint );
        }
    }
}
