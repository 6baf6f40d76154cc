package com.soltatro.spacerock.signup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Spinner;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.testing.AppDriver;

/**
 * Fills the sign-up form's two pickers as its user does: the birth date through the date picker
 * the field opens, the gender through the spinner's rows.
 */
final class SignupForm {

	private SignupForm() {
	}

	/** Taps the birth date field and sets the date in its picker (month 1 to 12). */
	static void pickBirthDate(Activity activity, int year, int month, int day) {
		AppDriver.click(activity, R.id.enter_birth_date);
		final DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		picker.updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Chooses the spinner row with this text. */
	static void pickGender(Activity activity, String name) {
		final Spinner gender = (Spinner) activity.findViewById(R.id.enter_gender);
		for (int i = 0; i < gender.getAdapter().getCount(); i++) {
			if (name.equals(String.valueOf(gender.getAdapter().getItem(i)))) {
				gender.setSelection(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no gender row " + name);
	}
}
