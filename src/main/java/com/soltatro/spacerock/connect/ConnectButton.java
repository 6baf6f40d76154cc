/*
 * Draws a square connect widget as two ring outlines, one per direction, with a translucent fill
 * on the connected side, and toggles the outbound connection when tapped. It gets an injected
 * ConnectButtonViewModel outside edit mode and reads its connection flags on every draw. Observers
 * on those flags either redraw at once or, after a tap, run a short animation that slides the
 * rings together or apart or fades the fill. Outbound state changes that did not come from this
 * view's own setters go to an optional change handler, which the two-way binding uses to write
 * them back.
 */
package com.soltatro.spacerock.connect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.google.inject.Injector;
import com.soltatro.android.ValueChangeHandler;
import com.soltatro.android.mvvm.Binder;
import com.soltatro.android.mvvm.BinderFactory;
import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ScalarPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.mvvm.ViewProperty;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.view.StyledAttributes;
import com.soltatro.spacerock.R;

import java.util.List;

import roboguice.RoboGuice;

/**
 * Custom view for the Connect widget.
 * Shows the inbound/outbound connection state and toggles the outbound state when clicked.
 */
public class ConnectButton extends View
{
    /**
     * Alpha for the ring fill when fully shown; the animation scales it from 0 up to this value.
     */
    private static final int CYCLE_ALPHA = 0x80;
    private static final String DEFAULT_CIRCLE_COLOR = "#FFFFFF";
    private static final String DEFAULT_BACKGROUND_COLOR = "#606060";

    private Point center;          // coordinates for the center
    private float radius;          // circle radius
    private RectF bounds;
    private int bgColor;
    private int ringColor;
    private Paint ringPaint;         // paint for the ring outlines
    private Paint ringFillPaint;         // paint for the ring fill
    private Paint bgPaint;
    private float animationProgress;
    private boolean animating;
    /**
     * Set by the click listener and cleared by the first connection flag change after it, so only
     * that change is animated.
     */
    private boolean isUserAction; // Was the state change initiated by the user?

    /**
     * Receives outbound changes not tagged with this view; null means nobody is listening.
     */
    private ValueChangeHandler<ConnectionState> outboundStateChangeHandler;
    private ConnectButtonViewModel viewModel;
    private float density;

    public ConnectButton(Context context) {
        super(context);
        bounds = new RectF(0, 0, 0, 0);
        animationProgress = 0;
        animating = false;
        isUserAction = false;
        initialize(context, null);
    }

    public ConnectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        bounds = new RectF(0, 0, 0, 0);
        animationProgress = 0;
        animating = false;
        isUserAction = false;
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        // Colours come from XML attributes with the default constants as fallback, and the
        // attribute set is recycled even if reading fails.
        StyledAttributes attributes = new StyledAttributes(attrs, context, R.styleable.ConnectButton);
        try {
            bgColor = attributes.getColor(R.styleable.ConnectButton_backgroundColor, Color.parseColor(DEFAULT_BACKGROUND_COLOR));
            ringColor = attributes.getColor(R.styleable.ConnectButton_ringColor, Color.parseColor(DEFAULT_CIRCLE_COLOR));
        } finally {
            attributes.recycle();
        }

        // Density must be read before initPaint, which scales the stroke width by it.
        density = getResources().getDisplayMetrics().density;
        initPaint();
        center = new Point();

        // Override the public setOnClickListener so that we can prevent users of the ConnectButton from setting our click handler.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before a view model is set does nothing.
                if (viewModel != null) {
                    isUserAction = true;
                    viewModel.toggleOutboundState.execute(null).surfaceFault();
                }
            }
        });

        // The layout editor has no injector, so the view draws with all flags false there.
        if (!isInEditMode()) {
            Injector injector = RoboGuice.getInjector(context);
            try {
                ConnectButtonViewModel viewModel = injector.getInstance(ConnectButtonViewModel.class);
                BinderFactory binderFactory = injector.getInstance(BinderFactory.class);
                setViewModel(viewModel, binderFactory);
            } catch (IllegalArgumentException e) {
                throw new IllegalStateException("Unable to create the connect button view model", e);
            }
        }
    }

    /**
     * Package-private so tests can pass their own view model and a mocked BinderFactory. A null
     * view model only clears the field and registers nothing. Observers run on the main loop
     * because they touch the view.
     */
    void setViewModel(ConnectButtonViewModel viewModel, BinderFactory binderFactory) {
        this.viewModel = viewModel;

        if (viewModel != null) {
            viewModel.outboundState.addObserver(new ScalarPropertyObserver<ConnectionState>() {
                @Override
                public void onValidationResult(List<ValidationError> result) { }

                @Override
                public void onChange(ConnectionState oldValue, ConnectionState newValue, Object modifierTag) {
                    // Changes made through setOutboundState carry this view as the tag and are
                    // skipped. This keeps a value pushed in by a binding from being echoed back to
                    // the bound property.
                    if (modifierTag != ConnectButton.this) {
                        ValueChangeHandler<ConnectionState> handler = outboundStateChangeHandler;
                        if (handler != null) {
                            handler.onChange(oldValue, newValue);
                        }
                    }
                }
            }, ExecutionLocale.MAIN_LOOP);

            ScalarPropertyObserver<Boolean> connectionStateObserver = new ScalarPropertyObserver<Boolean>() {
                @Override
                public void onValidationResult(List<ValidationError> result) { }

                @Override
                public void onChange(Boolean oldValue, Boolean newValue, Object modifierTag) {
                    // A user tap animates the change: connecting is true only for a false-to-true
                    // step. Any other change just redraws.
                    if (isUserAction) {
                        isUserAction = false;
                        startAnimation(new ConnectProgressAnimation(!oldValue && newValue));
                    } else {
                        invalidate();
                    }
                }
            };
            // The same observer serves both flags, so whichever flag changes first after a tap
            // takes the animation.
            viewModel.isInboundConnected.addObserver(connectionStateObserver, ExecutionLocale.MAIN_LOOP);
            viewModel.isOutboundConnected.addObserver(connectionStateObserver, ExecutionLocale.MAIN_LOOP);

            Binder binder = binderFactory.createForCompoundView(this);
            binder.bindScalar(this, ViewProperty.VISIBILITY, viewModel.isVisible, BindingDirection.ONE_WAY);
        }
    }

    /**
     * The accessors below need a view model and pass straight through to its properties.
     */
    public ConnectionState getInboundState() {
        return this.viewModel.inboundState.getValue();
    }

    public String getToEntityKey() {
        return this.viewModel.toEntityKey.getValue();
    }

    public void setToEntityKey(String entityKey) {
        this.viewModel.toEntityKey.setValue(entityKey);
    }

    public void setInboundState(ConnectionState state) {
        // Tagging the write with this view marks it as set from outside rather than by the user.
        this.viewModel.inboundState.setValue(state, this);
    }

    public ConnectionState getOutboundState() {
        return this.viewModel.outboundState.getValue();
    }

    public void setOutboundState(ConnectionState state) {
        this.viewModel.outboundState.setValue(state, this);
    }

    public void setOutboundStateChangeHandler(ValueChangeHandler<ConnectionState> handler) {
        outboundStateChangeHandler = handler;
    }

    public void setInitialConnectionState() {
        viewModel.initialConnectionState.execute(null).surfaceFault();
    }

    /**
     * Rebuilds all three paints from the current colours, so both colour setters call it and then
     * invalidate.
     */
    private void initPaint() {
        ringPaint = new Paint();
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setAntiAlias(true);
        // Stroke is 2 dp: with density 2 it is 4 pixels.
        ringPaint.setStrokeWidth(2f * density);
        ringPaint.setColor(ringColor);

        ringFillPaint = new Paint();
        ringFillPaint.setStyle(Paint.Style.FILL);
        ringFillPaint.setAntiAlias(true);
        ringFillPaint.setColor(ringColor);
        ringFillPaint.setAlpha(CYCLE_ALPHA);

        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(bgColor);
    }

    @Override
    public void setBackgroundColor(int color) {
        bgColor = color;
        initPaint();
        invalidate();
    }

    public void setRingColor(int color) {
        this.ringColor = color;
        initPaint();
        invalidate();
    }

    public int getRingColor() {
        return ringColor;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Prevent users of the connect button from setting any click handler because
        // the connect button itself requires clicks.
        throw new IllegalStateException("setOnClickListener not supported.");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is made square on the smaller side. With width 200, height 150 and density 2: d
        // = 150, radius = 150/5 - 2 = 28 (integer division first), centre (75, 75).
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int d = Math.min(width, height);

        this.radius = (d / 5) - density;
        this.center.x = this.center.y = d / 2;

        setMeasuredDimension(d, d);
        // The background rectangle uses the full spec sizes, not the square side d.
        bounds.set(0, 0, width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Drawable backgroundDrawable = getBackground();
        // Without a background drawable, a rounded rectangle with 2 dp corners is drawn in
        // bgColor.
        if (backgroundDrawable == null) {
            // Draw a rounded rectangle in the background color
            float radius = 2f * density;
            canvas.drawRoundRect(bounds, radius, radius, bgPaint);
        } else {
            backgroundDrawable.draw(canvas);
        }

        boolean isInboundConnected = viewModel != null ? viewModel.isInboundConnected.getValue() : false;
        boolean isOutboundConnected = viewModel != null ? viewModel.isOutboundConnected.getValue() : false;
        boolean canConnectOneWayOnly = viewModel != null ? viewModel.canConnectOneWayOnly.getValue() : false;

        // A one-way-only connection is drawn as fully connected once either side is connected.
        if(canConnectOneWayOnly && (isInboundConnected || isOutboundConnected)) {
            isInboundConnected = true;
            isOutboundConnected = true;
        }

        // Horizontal offset of the two rings from the center
        float offset = (0.6f * radius);
        int ringFillAlpha = CYCLE_ALPHA;
        if (animating) {
            // We are animating
            if (canConnectOneWayOnly) {
                ringFillAlpha = 0;
                offset = (1f - animationProgress) * (0.6f * radius);
            } else if (isInboundConnected && isOutboundConnected || (!isOutboundConnected && isInboundConnected)) {
                ringFillAlpha = CYCLE_ALPHA;
                offset = (1f - animationProgress) * (0.6f * radius);
            } else {
                // Fade case: the fill alpha follows progress, e.g. progress 0.5 gives alpha 64.
                ringFillAlpha = (int) (animationProgress * CYCLE_ALPHA);
            }
        } else {
            // When at rest, rings overlap only when both sides are connected, and the fill shows
            // if either side is.
            if (isInboundConnected && isOutboundConnected) {
                offset = 0; // The circles overlap
            }

            if (isInboundConnected || isOutboundConnected) {
                ringFillAlpha = CYCLE_ALPHA;
            } else {
                ringFillAlpha = 0;
            }
        }

        ringFillPaint.setAlpha(ringFillAlpha);
        // Overlapping rings are drawn once at the centre.
        if (offset > 0) {
            canvas.drawCircle(center.x - offset, center.y, radius, ringPaint);
            canvas.drawCircle(center.x + offset, center.y, radius, ringPaint);
        } else {
            canvas.drawCircle(center.x, center.y, radius, ringPaint);
        }

        if (ringFillAlpha > 0) {
            float fillX;
            // The fill goes on the right ring for inbound and on the left for outbound only. It is
            // inset by one pixel so it stays inside the stroke.
            if (offset == 0) {
                fillX = center.x;
            } else if (isInboundConnected) {
                fillX = center.x + offset;
            } else {
                fillX = center.x - offset;
            }
            canvas.drawCircle(fillX, center.y, radius - 1f, ringFillPaint);
        }
    }

    /**
     * Drives animationProgress over 250 ms and redraws on each frame. Animating turns false on the
     * last frame, when interpolatedTime reaches 1, so the next draw uses the resting layout.
     */
    private class ConnectProgressAnimation extends Animation {
        private boolean connecting;

        public ConnectProgressAnimation(boolean connecting) {
            this.connecting = connecting;
            setDuration(250);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            animating = interpolatedTime < 1f;
            animationProgress = connecting ? interpolatedTime : 1f - interpolatedTime;
            invalidate();
        }
    }
}
