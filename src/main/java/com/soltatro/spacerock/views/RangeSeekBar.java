/*
 * A two-thumb range slider drawn on top of an ImageView. The constructor reads sizes, colors and
 * thumb bitmaps from styled attributes. init() turns the value range into pixel positions once the
 * view has a height. onDraw paints the bar, the end markers, both thumbs and a value tooltip for
 * the thumb being dragged. onTouchEvent moves the thumbs in pixel space, and the selected values
 * are worked out from thumb pixels on demand through pixelsPerInterval.
 */
package com.soltatro.spacerock.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.spacerock.R;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;

public class RangeSeekBar extends ImageView {
	private Paint paint;
	private int leftThumbX;
	private int rightThumbX;
	private int centerY;
	/**
	 * Thumbs travel between minX and maxX, which are inset by half the tooltip width so a tooltip
	 * centered on a thumb stays inside the view. For example, width 400 with tooltipWidth 40 gives
	 * minX 20 and maxX 380.
	 */
	private int minX;
	private int maxX;
	private int initialMinValue;
	private int initialMaxValue;
	private boolean initialValuesSet;

	private Bitmap thumb;
	private Bitmap thumbPressed;
	private Bitmap tooltipArrow;
	private int thumbHalfWidth;
	private RectF tooltip;
	private float tooltipWidth;
	private float tooltipHeight;
	private int tooltipXOffset;
	private int tooltipArrowXOffset;
	private int tooltipTopY;
	private int tooltipBottomY;
	private float tooltipMarginBottom;
	private float tooltipPaddingLeft;
	private float tooltipPaddingBottom;
	private int thumbY;
	private int boundsTopY;
	private int boundsBottomY;
	private float boundsMarkerHeight;
	private float barWidth;
	private float tooltipTextSize;
	/**
	 * Pixels per one value unit; 360 px of track over a 0..100 range gives 3.6.
	 */
	private float pixelsPerInterval;
	private TypefaceProvider typefaceProvider;
	private int tooltipTextColor;
	private int unselectedRangeColor;
	private int selectedRangeColor;
	private int tooltipBackgroundColor;

	private int rangeMinValue = 0;
	private int rangeMaxValue = 100;

	private static final int LEFT_THUMB_ID = 1;
	private static final int RIGHT_THUMB_ID = 2;
	/**
	 * 0 means no thumb is held; otherwise one of the two ids, which drives both the drawing order
	 * and the drag handling.
	 */
	private int selectedThumb;
	/**
	 * True from ACTION_DOWN until the thumbs are more than half a thumb apart. While it is true,
	 * dragging past the other thumb hands the drag to that thumb, so overlapping thumbs can be
	 * pulled apart in either direction.
	 */
	private boolean isFirstMove;

	public RangeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		paint = new Paint();
		tooltip = new RectF();
		tooltipTextColor = getResources().getColor(R.color.white);

		TypedArray attributes = getContext().obtainStyledAttributes(attrs,
				R.styleable.RangeSeekBar);
		// TypedArray.getDimension returns these fallback values unchanged, so they are raw pixels,
		// not dp.
		tooltipHeight = attributes.getDimension(R.styleable.RangeSeekBar_tooltipHeight, 40f);
		tooltipWidth = attributes.getDimension(R.styleable.RangeSeekBar_tooltipWidth, 40f);
		tooltipMarginBottom = attributes.getDimension(R.styleable.RangeSeekBar_tooltipMarginBottom, 8f);
		tooltipPaddingLeft = attributes.getDimension(R.styleable.RangeSeekBar_tooltipPaddingLeft, 10f);
		tooltipPaddingBottom = attributes.getDimension(R.styleable.RangeSeekBar_tooltipPaddingBottom, 9f);
		boundsMarkerHeight = attributes.getDimension(R.styleable.RangeSeekBar_boundsMarkerHeight, 12f);
		barWidth = attributes.getDimension(R.styleable.RangeSeekBar_barWidth, 4f);
		tooltipTextSize = attributes.getDimension(R.styleable.RangeSeekBar_tooltipTextSize, 16f);
		tooltipTextColor = attributes.getColor(R.styleable.RangeSeekBar_tooltipTextColor,
				getResources().getColor(R.color.white));
		unselectedRangeColor = attributes.getColor(R.styleable.RangeSeekBar_unselectedColor,
				getResources().getColor(R.color.very_light_gray));
		selectedRangeColor = attributes.getColor(R.styleable.RangeSeekBar_selectedColor,
				getResources().getColor(R.color.text_on_dark));
		tooltipBackgroundColor = attributes.getColor(R.styleable.RangeSeekBar_tooltipBackgroundColor,
				getResources().getColor(R.color.dark_button_gray));
		thumb = BitmapFactory.decodeResource(getResources(),
				attributes.getResourceId(R.styleable.RangeSeekBar_thumb, R.drawable.ic_people_age));
		thumbPressed = BitmapFactory.decodeResource(getResources(),
				attributes.getResourceId(R.styleable.RangeSeekBar_thumbPressed, R.drawable.ic_people_age_drag));
		tooltipArrow = BitmapFactory.decodeResource(getResources(),
				attributes.getResourceId(R.styleable.RangeSeekBar_tooltipArrow,
						R.drawable.ic_people_tooltip_arrow));
		attributes.recycle();

		 // In the layout editor nothing is injected, so typefaceProvider stays null and init()
		 // keeps the default typeface.
		 if (!this.isInEditMode()) {
			RoboInjector injector = RoboGuice.getInjector(context);
			typefaceProvider = injector.getInstance(TypefaceProvider.class);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// pixelsPerInterval stays 0 until init() has run, so it doubles as the "not yet laid out"
		// flag. init() runs once, on the first measure or size change with a known height; range and initial
		// values set after that do not move the thumbs.
		if (this.getHeight() > 0 && pixelsPerInterval == 0f) {
			init();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (h > 0 && pixelsPerInterval == 0f) {
			init();
		}
	}

	private void init() {
		// Places the bar so the bottom of the thumb bitmap touches the bottom of the view, with
		// the tooltip stacked above. With height 100, thumb height 30, margin 8 and tooltip height
		// 40, this gives centerY 85, thumbY 70, tooltipBottomY 62 and tooltipTopY 22.
		centerY = getHeight() - (thumb.getHeight() / 2);
		thumbY = centerY - thumb.getHeight() / 2;
		thumbHalfWidth = thumb.getWidth() / 2;
		tooltipArrowXOffset = tooltipArrow.getWidth() / 2;
		tooltipXOffset = Math.round(tooltipWidth / 2);
		tooltipBottomY = Math.round(thumbY - tooltipMarginBottom);
		tooltipTopY = Math.round(tooltipBottomY - tooltipHeight);
		minX = tooltipXOffset;
		maxX = getWidth() - tooltipXOffset;
		pixelsPerInterval = (float) (maxX - minX)
				/ (rangeMaxValue - rangeMinValue);

		// Initial values are converted with getValueX, which needs pixelsPerInterval and minX from
		// the lines above.
		if (initialValuesSet) {
			leftThumbX = getValueX(initialMinValue);
			rightThumbX = getValueX(initialMaxValue);
		} else {
			leftThumbX = minX;
			rightThumbX = maxX;
		}

		boundsTopY = Math.round(centerY - boundsMarkerHeight);
		boundsBottomY = Math.round(centerY + boundsMarkerHeight);

		if (typefaceProvider != null) {
			Typeface mediumFont = typefaceProvider.getTypeface("Medium.ttf");
			paint.setTypeface(mediumFont);
		}

		paint.setStrokeWidth(barWidth);
		paint.setTextSize(tooltipTextSize);

		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// unselected range
		int thumbTextX = 0;
		int tooltipX = 0;
		Integer valueText = 0;

		paint.setColor(unselectedRangeColor);
		canvas.drawLine(minX, boundsTopY, minX, boundsBottomY, paint);
		canvas.drawLine(maxX, boundsTopY, maxX, boundsBottomY, paint);
		canvas.drawLine(minX, centerY, leftThumbX, centerY, paint);
		canvas.drawLine(rightThumbX, centerY, maxX, centerY, paint);

		// selected range
		paint.setColor(selectedRangeColor);
		canvas.drawLine(leftThumbX, centerY, rightThumbX, centerY, paint);

		// thumbs
		if (selectedThumb == LEFT_THUMB_ID) {
			// The pressed thumb is drawn last so it sits on top when the two thumbs overlap.
			canvas.drawBitmap(thumb, rightThumbX - thumbHalfWidth, thumbY,
					paint);
			canvas.drawBitmap(thumbPressed, leftThumbX - thumbHalfWidth,
					thumbY, paint);
			// thumbTextX is really the x of the tooltip arrow bitmap, centered on the thumb using
			// half the arrow's width.
			thumbTextX = leftThumbX - tooltipArrowXOffset;
			tooltipX = leftThumbX - tooltipXOffset;
			valueText = getSelectedValue(leftThumbX);
		} else if (selectedThumb == RIGHT_THUMB_ID) {
			canvas.drawBitmap(thumb, leftThumbX - thumbHalfWidth, thumbY,
					paint);
			canvas.drawBitmap(thumbPressed, rightThumbX - thumbHalfWidth,
					thumbY, paint);
			thumbTextX = rightThumbX - tooltipArrowXOffset;
			tooltipX = rightThumbX - tooltipXOffset;
			valueText = getSelectedValue(rightThumbX);
		} else {
			canvas.drawBitmap(thumb, leftThumbX - thumbHalfWidth, thumbY,
					paint);
			canvas.drawBitmap(thumb, rightThumbX - thumbHalfWidth, thumbY,
					paint);
		}
		// The tooltip shows only while a thumb is held, because ACTION_UP resets selectedThumb to
		// 0.
		if (selectedThumb != 0) {
			// Paint the tool tip with the selected value
			canvas.drawBitmap(tooltipArrow, thumbTextX,
					thumbY - tooltipMarginBottom, paint);
			paint.setColor(tooltipBackgroundColor);
			tooltip.set(tooltipX, tooltipTopY, tooltipX + tooltipWidth,
					tooltipBottomY);
			canvas.drawRoundRect(tooltip, 4.0f, 4.0f, paint);
			paint.setColor(tooltipTextColor);
			// The text is left-aligned inside the tooltip, and its baseline sits
			// tooltipPaddingBottom above the tooltip's bottom edge.
			canvas.drawText(valueText.toString(), tooltipX + tooltipPaddingLeft,
					tooltipBottomY - tooltipPaddingBottom, paint);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The hit test checks x only and tests the left thumb first, so the left thumb wins
			// when both overlap. A touch outside both thumbs leaves selectedThumb unchanged.
			if (x >= leftThumbX - thumbHalfWidth
					&& x <= leftThumbX + thumbHalfWidth) {
				selectedThumb = LEFT_THUMB_ID;
			} else if (x >= rightThumbX - thumbHalfWidth
					&& x <= rightThumbX + thumbHalfWidth) {
				selectedThumb = RIGHT_THUMB_ID;
			}
			isFirstMove = true;
			break;
		case MotionEvent.ACTION_UP:
			selectedThumb = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (selectedThumb == LEFT_THUMB_ID) {
				// Example: both thumbs at 200 and a touch at 200 selects the left thumb. A first
				// move to 210 switches to the right thumb and moves it to 210. On later moves the
				// left thumb instead stops at the right thumb.
				if (x > rightThumbX) {
					if (isFirstMove) {
						selectedThumb = RIGHT_THUMB_ID;
						rightThumbX = Math.min(x, maxX);
					} else {
						leftThumbX = rightThumbX;
					}

				} else if (x < minX) {
					leftThumbX = minX;
				} else {
					leftThumbX = x;
				}
			} else if (selectedThumb == RIGHT_THUMB_ID) {
				// Mirror of the left-thumb case: on a first move the drag hands over to the left
				// thumb, clamped to minX, and on later moves the right thumb stops at the left
				// thumb.
				if (x < leftThumbX) {
					if (isFirstMove) {
						selectedThumb = LEFT_THUMB_ID;
						leftThumbX = Math.max(x, minX);
					} else {
						rightThumbX = leftThumbX;
					}
				} else if (x > maxX) {
					rightThumbX = maxX;
				} else {
					rightThumbX = x;
				}
			}
			// Once the gap is wider than half a thumb, handing over is disabled for the rest of
			// the gesture.
			if ((rightThumbX - leftThumbX) > thumbHalfWidth) {
				isFirstMove = false;
			}
			break;
		}
		invalidate();
		// Returning true keeps the MOVE and UP events of the gesture coming to this view.
		return true;
	}

	/**
	 * Only stores the values; pixelsPerInterval and the thumb positions are computed from them in
	 * init().
	 */
	public void setRangeValues(int minValue, int maxValue) {
		rangeMinValue = minValue;
		rangeMaxValue = maxValue;
	}

	/**
	 * Read from the current thumb pixel position, so the result follows what the user dragged.
	 */
	public int getSelectedMin() {
		return getSelectedValue(leftThumbX);
	}

	public int getSelectedMax() {
		return getSelectedValue(rightThumbX);
	}

	/**
	 * Stored for init() to map through getValueX; the thumbs themselves are not moved here.
	 */
	public void setInitalValues(int minValue, int maxValue) {
		initialMinValue = minValue;
		initialMaxValue = maxValue;
		initialValuesSet = true;
	}

	private int getValueX(int value) {
		// Rounds up to a whole pixel and offsets by minX. Value 33 on 0..100 at 3.6 px per unit
		// gives ceil(118.8) = 119, so x = 139.
		return ((int) Math.ceil((value - rangeMinValue) * pixelsPerInterval))
				+ minX;
	}

	private int getSelectedValue(int selectedThumbX) {
		// The inverse of getValueX, rounding down. x = 139 gives floor(119 / 3.6) = floor(33.06) =
		// 33, which recovers the value placed by getValueX in that example.
		return (int) Math.floor(rangeMinValue
				+ ((selectedThumbX - minX) / pixelsPerInterval));
	}
}
