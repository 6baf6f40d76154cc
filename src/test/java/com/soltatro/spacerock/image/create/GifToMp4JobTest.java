/*
 * Drives the GIF path from the home bar through the image creator and filter into superpost, with
 * the injector's GifProvider rebound to Encoder so createMp4 runs without the native encoder.
 * Encoder keeps what createMp4 received in static fields, which the test compares with the two
 * frame files and the GIF frame delay, and the movie path it wrote must arrive as superpost's
 * gif_url extra. Posting then has to leave an animated mp4 post on the stub server.
 */
package com.soltatro.spacerock.image.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.ProgressDialog;

import com.google.inject.Inject;
import com.google.inject.util.Modules;
import com.soltatro.android.mvvm.PropertyList;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.SpacerockApplication;
import com.soltatro.spacerock.camera.CameraIOHelper;
import com.soltatro.spacerock.camera.CameraSettings;
import com.soltatro.spacerock.home.HomeActivity;
import com.soltatro.spacerock.superpost.SuperpostActivity;
import com.soltatro.spacerock.testing.AppDriver;
import com.soltatro.spacerock.testing.AppTestBase;

import roboguice.RoboGuice;
import stubs.server.State;

/**
 * GIF to mp4, tested up to the encoder: JavaCV's natives exist for x86_64 only, so the test
 * plays the encoder (Encoder); the movie it hands back is posted.
 */
public class GifToMp4JobTest extends AppTestBase {

	@Test
	public void encodesFramesAndPostsMovie() {
		server().createAccount("dana", "dana@mail.example", "Secret123!", "Dana Scully");
		// The injector is replaced before sign-in, so the activities started afterwards get
		// Encoder for GifProvider while every other binding stays as SpacerockApplication.modules
		// sets it.
		RoboGuice.setBaseApplicationInjector(RuntimeEnvironment.getApplication(), RoboGuice.DEFAULT_STAGE,
				Modules.override(SpacerockApplication.modules).with(b -> b.bind(GifProvider.class).to(Encoder.class)));
		// The static fields outlive a single test, so frames is reset to keep a list left over
		// from an earlier run from satisfying the assertion below.
		Encoder.frames = null;
		final HomeActivity home = AppDriver.signIn("dana@mail.example", "Secret123!");

		HostMedia.create(home, HostMedia.GIF);
		final ImageCreatorActivity creator = AppDriver.follow(ImageCreatorActivity.class);
		AppDriver.click(creator, R.id.add_gif);
		// Waiting for clear to show means the first frame is written before the second add_gif
		// tap.
		AppDriver.waitFor("the first frame", () -> creator.findViewById(R.id.clear_images).isShown());
		AppDriver.click(creator, R.id.add_gif);
		AppDriver.click(creator, R.id.done_image_creator);
		final ImageFilterActivity filter = AppDriver.follow(ImageFilterActivity.class);
		AppDriver.click(filter, R.id.post_button);

		final SuperpostActivity post = AppDriver.follow(SuperpostActivity.class);
		final String tmp = CameraIOHelper.getTmpImagesPath();
		// Two add_gif taps give 1.jpg and 2.jpg in the temporary images folder, handed to the
		// encoder in that order.
		assertEquals(Arrays.asList(tmp + "1.jpg", tmp + "2.jpg"), Encoder.frames);
		assertEquals(CameraSettings.getGifFrameDelay(), Encoder.duration);
		// The latest dialog is the encoding progress dialog, and it must already be dismissed once
		// superpost is showing.
		final ProgressDialog encoding = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Encoding", shadowOf(encoding).getMessage());
		assertFalse(encoding.isShowing());
		assertEquals(Encoder.movie, post.getIntent().getStringExtra("gif_url"));

		AppDriver.type(post, R.id.post_text, "Waves");
		shadowOf(post).clickMenuItem(R.id.action_post);
		AppDriver.waitFor("the post to finish", () -> post.isFinishing());
		assertEquals("Posted!", ShadowToast.getTextOfLatestToast());
		// The account was created fresh with no posts, so the first post on the server is this
		// one.
		final State.Post posted = server().posts().get(0);
		assertTrue(posted.animated);
		assertEquals("Waves", posted.text);
		assertEquals("video/mp4", posted.movie.contentType);
	}

	/**
	 * Plays the JavaCV encoder in GifProviderImpl.createMp4: takes the frames, reports each one as
	 * encoded and writes a movie file where createMp4 writes its own.
	 */
	static final class Encoder extends GifProviderImpl {

		/**
		 * Written by createMp4 and read by the test; they are static because the injector builds
		 * the Encoder, and the test holds no reference to that instance.
		 */
		static List<String> frames;
		static int duration;
		static String movie;

		/**
		 * Guice builds this through the rebound GifProvider and supplies the Logger that
		 * GifProviderImpl's constructor takes.
		 */
		@Inject
		Encoder(Logger logger) {
			super(logger);
		}

		@Override
		public String createMp4(PropertyList<String> imagePaths, int frameDuration, GifProviderInterface listener) {
			// A copy, so later changes to the PropertyList cannot alter the list the test
			// compares.
			frames = new ArrayList<String>(imagePaths);
			duration = frameDuration;
			// Reports 1 through the frame count, one call per frame; with two frames that is
			// updateEncoderProgress(1) and then updateEncoderProgress(2).
			for (int i = 1; i <= imagePaths.size(); i++) {
				listener.updateEncoderProgress(i);
			}
			// The file is written under the name createMp4 would use for its own output, so the
			// upload that follows finds a real file there.
			movie = CameraIOHelper.getNextNewMp4Name();
			try (OutputStream out = new FileOutputStream(movie)) {
				// An ISO media file's first box: ftyp, brand isom.
				out.write(new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1' });
			} catch (IOException e) {
				// A failed write stops the test here instead of returning the path of a file that
				// was never written.
				throw new RuntimeException(e);
			}
			return movie;
		}
	}
}
