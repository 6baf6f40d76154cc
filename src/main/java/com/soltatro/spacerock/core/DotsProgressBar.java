/*
 * Progress bar drawn as a row of five filled dots instead of a bar. The dot whose position equals
 * the progress is fully opaque and the other dots are half transparent. The colour comes from the
 * DotsProgressBar styleable or from setDotColor, and both paints are rebuilt from it on every
 * change.
 */
package com.soltatro.spacerock.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.soltatro.android.view.StyledAttributes;
import com.soltatro.spacerock.R;

public class DotsProgressBar extends ProgressBar
{
    private Paint currentDotPaint;
    private Paint dotPaint;
    private int dotColor;

    public DotsProgressBar( Context context )
    {
        super( context, null, android.R.style.Widget_ProgressBar_Horizontal );
        initialize( context, null );
    }

    public DotsProgressBar( Context context, AttributeSet attrs )
    {
        super( context, attrs, android.R.style.Widget_ProgressBar_Horizontal );
        initialize( context, attrs );
    }

    private void initialize( Context context, AttributeSet attrs )
    {
        // Five dots: progress 1 to 5 highlights one of them and progress 0 highlights none.
        setMax( 5 );

        StyledAttributes styledAttrs = new StyledAttributes
        (
            attrs, context, R.styleable.DotsProgressBar
        );

        // Takes the styleable's dot colour and falls back to white.
        int dotColor = styledAttrs.getColor( R.styleable.DotsProgressBar_dotColor, Color.WHITE );

        updatePaint( false, dotColor );
    }

    private void updatePaint( boolean refresh, int dotColor )
    {
        this.dotColor = dotColor;

        currentDotPaint = new Paint();
        currentDotPaint.setColor( dotColor );
        currentDotPaint.setAntiAlias( true );
        currentDotPaint.setStyle( Paint.Style.FILL );

        dotPaint = new Paint();
        dotPaint.setColor( dotColor );
        // Alpha 128 out of 255 draws the other dots at about half opacity.
        dotPaint.setAlpha( 128 );
        dotPaint.setAntiAlias( true );
        dotPaint.setStyle( Paint.Style.FILL );

        // No invalidate is needed during construction because nothing has been drawn yet;
        // setDotColor passes true so the view repaints.
        if( refresh ) invalidate();
    }

    public void setDotColor( int color )
    {
        updatePaint( true, color );
    }

    public int getDotColor()
    {
        return this.dotColor;
    }

    @Override
    protected synchronized void onDraw( Canvas c )
    {
        int max = getMax();
        int cx = getWidth();
        // The radius is half the height less one pixel per side, the spacing is 1.5 radii, and
        // leftOffset centres the whole row. For width 300 and height 22 this gives radius 10,
        // spacing 15, a row 160 wide and an offset of 70, so the centres sit at 80, 115, 150, 185
        // and 220.
        int cy = ( getHeight() - 2 ) / 2;
        int radius = cy;
        int spacing = (int) Math.floor( radius * 1.5 );
        int leftOffset = ( cx - ( radius * max * 2 ) - ( ( max - 1 ) * spacing ) ) / 2;
        int xCurrent = leftOffset + cy;

        int progress = getProgress();

        for( int i = 0; i < max; i++ )
        {
            if( i > 0 )
            {
                xCurrent += ( radius * 2 + spacing );
            }

            c.drawCircle
            (
                xCurrent,
                cy,
                radius,
                ( progress == i + 1 ? this.currentDotPaint : this.dotPaint )
            );
        }
    }
}
