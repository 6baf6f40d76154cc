/*
 * Starts Backend, launches StartActivity through AppDriver and waits until it either starts
 * another activity or shows a dialog. A started activity is built and set up by Robolectric from
 * the captured intent; for a dialog, its decor view is used and the title names StartActivity. The
 * chosen view's texts are printed, and only in Robolectric's native graphics mode is the view
 * drawn into a bitmap and written as a PNG.
 */
package com.soltatro.spacerock;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.soltatro.spacerock.start.StartActivity;
import com.soltatro.spacerock.testing.AppDriver;

import stubs.server.Backend;

/**
 * The README's start command: the backend stand-in, then the manifest's launcher activity under
 * Robolectric, followed to the first screen a user sees; prints that screen's texts and, where
 * the native graphics runtime exists, writes a screenshot to target/first-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTheApp {

	@Test
	public void start() throws Exception {
		Backend.start();
		final StartActivity start = AppDriver.launch();
		final Object next = AppDriver.waitFor("the first screen", () -> {
			final Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			// An activity start is checked before the dialog; peekNextStartedActivity leaves the
			// intent queued so the else branch can still take it with getNextStartedActivity.
			return started != null ? started : ShadowAlertDialog.getLatestDialog();
		});
		final View screen;
		final String title;
		if (next instanceof Dialog) {
			final Dialog dialog = (Dialog) next;
			screen = dialog.getWindow().getDecorView();
			title = start.getClass().getSimpleName() + " with a dialog";
		} else {
			final Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			@SuppressWarnings("unchecked")
			final Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			final Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			AppDriver.waitFor("the screen to settle", () -> Boolean.TRUE);
			screen = activity.getWindow().getDecorView();
			title = type.getSimpleName();
		}
		System.out.println("First screen: " + title);
		for (String text : AppDriver.texts(screen)) {
			System.out.println("  " + text);
		}
		if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
			// Bitmap.createBitmap rejects a width or height of zero, so a view not yet laid out
			// still gets a 1-pixel side.
			final Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1),
					Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			final File file = new File("target/first-screen.png");
			try (OutputStream out = new FileOutputStream(file)) {
				// PNG is lossless, so the quality argument of 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: " + file.getAbsolutePath());
		}
	}
}
