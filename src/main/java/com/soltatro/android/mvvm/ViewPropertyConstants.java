/*
 * Holds shared one-element Class arrays, each naming a single value type or Android widget type.
 * They are in the array shape that ViewProperty's constructor takes for its supported property
 * types and supported view types. Nothing here has state or behavior beyond these static final
 * references.
 */
package com.soltatro.android.mvvm;

import android.graphics.Rect;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

/**
 * Being final with only static members, the class is used through its fields and is never
 * subclassed.
 */
final class ViewPropertyConstants {
	public static final Class<?>[] integerClass = new Class<?>[] {Integer.class};
	public static final Class<?>[] floatClass = new Class<?>[] {Float.class};
	public static final Class<?>[] booleanClass = new Class<?>[] {Boolean.class};
	public static final Class<?>[] rectClass = new Class<?>[] {Rect.class};
	public static final Class<?>[] stringClass = new Class<?>[] {String.class};
	public static final Class<?>[] viewClass = new Class<?>[] {View.class};
	/**
	 * The widget entries here, unlike the value entries above, have no counterpart among
	 * ViewProperty's own protected arrays.
	 */
	public static final Class<?>[] textViewClass = new Class<?>[] {TextView.class};
	public static final Class<?>[] imageViewClass = new Class<?>[] {ImageView.class};
	public static final Class<?>[] checkBoxClass = new Class<?>[] {CheckBox.class};
	public static final Class<?>[] spinnerClass = new Class<?>[] {Spinner.class};
	public static final Class<?>[] radioGroupClass = new Class<?>[] {RadioGroup.class};
	public static final Class<?>[] ratingBarClass = new Class<?>[] {RatingBar.class};
	public static final Class<?>[] progressBarClass = new Class<?>[] {ProgressBar.class};
	public static final Class<?>[] timePickerClass = new Class<?>[] {TimePicker.class};
	public static final Class<?>[] datePickerClass = new Class<?>[] {DatePicker.class};
	public static final Class<?>[] switchClass = new Class<?>[] {Switch.class};
}
