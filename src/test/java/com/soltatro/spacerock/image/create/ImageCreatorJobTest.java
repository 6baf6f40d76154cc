/*
 * Two tests of ImageCreatorActivity. The first builds GIF frames from the camera and a gallery
 * pick, reaches the frame limit, clears everything and builds two frames again to reach the
 * filter's GIF preview. The second opens the creator from the email signup's photo and checks that
 * a single camera shot comes back to signup as the activity result. Frames live as numbered files
 * in CameraIOHelper's temporary images folder, which the first test inspects directly.
 */
package com.soltatro.spacerock.image.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.camera.CameraIOHelper;
import com.soltatro.spacerock.home.HomeActivity;
import com.soltatro.spacerock.onboarding.OnboardingActivity;
import com.soltatro.spacerock.testing.AppDriver;
import com.soltatro.spacerock.testing.AppTestBase;

/** Image creator: GIF frames from the camera and the gallery, the frame limit, clear, done. */
public class ImageCreatorJobTest extends AppTestBase {

	@Test
	public void buildsGifFromCameraAndGallery() throws Exception {
		server().createAccount("dana", "dana@mail.example", "Secret123!", "Dana Scully");
		final File beach = HostMedia.photo("beach.jpg", Color.BLUE);
		final HomeActivity home = AppDriver.signIn("dana@mail.example", "Secret123!");

		HostMedia.create(home, HostMedia.GIF);
		final ImageCreatorActivity creator = AppDriver.follow(ImageCreatorActivity.class);
		final View clear = creator.findViewById(R.id.clear_images);
		final View done = creator.findViewById(R.id.done_image_creator);
		final View onionSkin = creator.findViewById(R.id.worker_image);
		final File frames = new File(CameraIOHelper.getTmpImagesPath());
		final List<String> words = AppDriver.texts(creator.getWindow().getDecorView());
		// Before any frame, neither Clear nor Next is on screen; the word list doubles as the
		// failure message.
		assertFalse(words.toString(), words.contains("Clear") || words.contains("Next"));

		AppDriver.click(creator, R.id.add_gif);
		// After one frame, clear and the onion skin show, but done stays hidden until there is a
		// second frame.
		AppDriver.waitFor("the first frame", () -> clear.isShown());
		assertTrue(onionSkin.isShown());
		assertFalse(done.isShown());
		AppDriver.click(creator, R.id.add_gif);
		AppDriver.waitFor("the second frame", () -> done.isShown());
		// The dismiss button starts a gallery pick here, which HostMedia.pick answers with the
		// blue photo.
		AppDriver.click(creator, R.id.dismiss_image_creator);
		HostMedia.pick(creator, beach);
		// The picked photo becomes 3.jpg, the number after the two camera frames; waiting for a
		// nonzero length means its bytes have been written.
		AppDriver.waitFor("the third frame", () -> new File(frames, "3.jpg").length() > 0);

		// max_frames is 3.
		AppDriver.click(creator, R.id.dismiss_image_creator);
		// A fourth frame is refused with a toast, and no gallery pick is started.
		assertEquals("You have reached the maximum number of frames.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(creator).getNextStartedActivity());

		AppDriver.click(creator, R.id.clear_images);
		assertFalse(clear.isShown() || done.isShown() || onionSkin.isShown());
		// Clear deletes every frame file and hides clear, done and the onion skin together.
		assertEquals(0, frames.list().length);

		AppDriver.click(creator, R.id.add_gif);
		AppDriver.waitFor("the first frame", () -> clear.isShown());
		AppDriver.click(creator, R.id.add_gif);
		// With two frames, done leads to ImageFilterActivity showing the GIF preview with only
		// Cancel and Post as texts.
		AppDriver.click(creator, R.id.done_image_creator);
		final ImageFilterActivity filter = AppDriver.follow(ImageFilterActivity.class);
		assertTrue(filter.findViewById(R.id.preview_gif).isShown());
		assertEquals(Arrays.asList("Cancel", "Post"), AppDriver.texts(filter.getWindow().getDecorView()));
	}

	@Test
	public void returnsPhotoToSignup() {
		// No account is signed in: launching lands on onboarding, and the email signup's photo
		// view is what starts the creator.
		AppDriver.launch();
		final OnboardingActivity onboarding = AppDriver.follow(OnboardingActivity.class);
		AppDriver.click(onboarding, R.id.join_myspace);
		AppDriver.click(onboarding, R.id.email_signup);
		AppDriver.click(onboarding, R.id.imageView1);
		// peek leaves the intent queued for follow, and keeping it lets the result be delivered to
		// that request afterwards.
		final Intent camera = AppDriver.waitFor("the camera", () -> shadowOf(onboarding).peekNextStartedActivity());
		final ImageCreatorActivity creator = AppDriver.follow(ImageCreatorActivity.class);
		AppDriver.click(creator, R.id.add_gif);
		// Opened from signup, one add_gif finishes the creator instead of adding a frame.
		AppDriver.waitFor("the photo", () -> creator.isFinishing());

		assertEquals(Activity.RESULT_OK, shadowOf(creator).getResultCode());
		final Intent result = shadowOf(creator).getResultIntent();
		// The result's image_url names 1.jpg in the temporary images folder.
		assertEquals(new File(CameraIOHelper.getTmpImagesPath(), "1.jpg").getPath(), result.getStringExtra("image_url"));
		// Delivering that result to onboarding must put a drawable into imageView1.
		shadowOf(onboarding).receiveResult(camera, Activity.RESULT_OK, result);
		assertNotNull(((ImageView) onboarding.findViewById(R.id.imageView1)).getDrawable());
	}
}
