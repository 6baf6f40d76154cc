package com.soltatro.spacerock.image.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;
import android.view.View;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.camera.CameraIOHelper;
import com.soltatro.spacerock.home.HomeActivity;
import com.soltatro.spacerock.onboarding.OnboardingActivity;
import com.soltatro.spacerock.testing.AppDriver;
import com.soltatro.spacerock.testing.AppTestBase;

public class ImageCreatorJobTest extends AppTestBase {

	@Test
	public void buildsGifFromCameraAndGallery() throws Exception {
		server().createAccount("dana", "dana@mail.example", "Secret123!", "Dana Scully");
		HostMedia.cameraPictures();
		final File beach = HostMedia.photo("beach.jpg", Color.BLUE);
		final HomeActivity home = AppDriver.signIn("dana@mail.example", "Secret123!");

		HostMedia.create(home, HostMedia.GIF);
		final ImageCreatorActivity creator = AppDriver.follow(ImageCreatorActivity.class);
		final View clear = creator.findViewById(R.id.clear_images);
		final View done = creator.findViewById(R.id.done_image_creator);

		AppDriver.click(creator, R.id.add_gif);
		AppDriver.waitFor("the first frame", () -> clear.isShown());
		System.out.println("after 1: clear=" + clear.isShown() + " done=" + done.isShown() + " onion=" + creator.findViewById(R.id.worker_image).isShown());
		AppDriver.click(creator, R.id.add_gif);
		AppDriver.waitFor("the second frame", () -> done.isShown());
		AppDriver.click(creator, R.id.dismiss_image_creator);
		HostMedia.pick(creator, beach);
		AppDriver.waitFor("the third frame", () -> new File(CameraIOHelper.getTmpImagesPath(), "3.jpg").length() > 0);
		System.out.println("TMP " + java.util.Arrays.toString(new File(CameraIOHelper.getTmpImagesPath()).list()));

		AppDriver.click(creator, R.id.dismiss_image_creator);
		assertEquals("You have reached the maximum number of frames.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(creator).getNextStartedActivity());

		AppDriver.click(creator, R.id.clear_images);
		assertTrue(!clear.isShown() && !done.isShown());
		System.out.println("TMP after clear " + java.util.Arrays.toString(new File(CameraIOHelper.getTmpImagesPath()).list()));

		AppDriver.click(creator, R.id.add_gif);
		AppDriver.waitFor("the first frame", () -> clear.isShown());
		AppDriver.click(creator, R.id.add_gif);
		AppDriver.waitFor("the second frame", () -> done.isShown());
		AppDriver.click(creator, R.id.done_image_creator);
		final ImageFilterActivity filter = AppDriver.follow(ImageFilterActivity.class);
		System.out.println("FILTER " + AppDriver.texts(filter.getWindow().getDecorView()));
	}

	@Test
	public void returnsPhotoToSignup() {
		HostMedia.cameraPictures();
		AppDriver.launch();
		final OnboardingActivity onboarding = AppDriver.follow(OnboardingActivity.class);
		AppDriver.click(onboarding, R.id.join_myspace);
		AppDriver.click(onboarding, R.id.email_signup);
		AppDriver.click(onboarding, R.id.imageView1);
		final Intent started = AppDriver.waitFor("the camera", () -> shadowOf(onboarding).peekNextStartedActivity());
		final ImageCreatorActivity creator = AppDriver.follow(ImageCreatorActivity.class);
		AppDriver.click(creator, R.id.add_gif);
		AppDriver.waitFor("the photo", () -> creator.isFinishing());
		final Intent result = shadowOf(creator).getResultIntent();
		System.out.println("RESULT " + shadowOf(creator).getResultCode() + " " + result.getExtras());
		shadowOf(onboarding).receiveResult(started, shadowOf(creator).getResultCode(), result);
		AppDriver.waitFor("idle", () -> true);
		final ImageView photo = (ImageView) onboarding.findViewById(R.id.imageView1);
		System.out.println("PHOTO " + photo.getDrawable());
	}
}
