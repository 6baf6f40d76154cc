package com.soltatro.spacerock.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Environment;

/**
 * The names CameraIOHelper hands out: ffmpeg reads the frames as the sequence tmp/%d.jpg, so they
 * are numbered from 1 per extension whatever else lies in tmp, and clearing tmp starts again at 1
 * while the videos in gallery stay until the gallery is cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraIOHelperRulesTest {

	@Test
	public void numbersFramesFromOnePerExtension() throws Exception {
		final String tmp = CameraIOHelper.getTmpImagesPath();
		assertEquals(new File(Environment.getExternalStorageDirectory(), "myspace/tmp").getPath() + "/", tmp);

		assertEquals(tmp + "1.jpg", CameraIOHelper.getNextTmpImageName());
		assertTrue(new File(tmp, "capture_42.jpg").createNewFile());
		assertTrue(new File(tmp, "7.png").createNewFile());
		assertEquals(tmp + "2.jpg", CameraIOHelper.getNextTmpImageName());
		assertEquals(tmp + "8.png", CameraIOHelper.getNextTmpImageName(".png"));
		assertTrue(new File(tmp, "2.jpg").exists());
	}

	@Test
	public void clearingTmpRestartsFramesAndKeepsVideos() {
		final String tmp = CameraIOHelper.getTmpImagesPath();
		CameraIOHelper.getNextTmpImageName();
		CameraIOHelper.getNextTmpImageName();
		final File video = new File(CameraIOHelper.getNextNewMp4Name());
		assertNotEquals(video.getPath(), CameraIOHelper.getNextNewMp4Name());

		CameraIOHelper.clearTmpDirectory();
		assertTrue(video.exists());
		assertEquals(tmp + "1.jpg", CameraIOHelper.getNextTmpImageName());

		CameraIOHelper.clearGalleryDirectory();
		assertFalse(video.exists());
		assertEquals(tmp + "2.jpg", CameraIOHelper.getNextTmpImageName());
	}

	@Test
	public void cleanSavePathDropsTheEarlierVideo() throws Exception {
		final File first = CameraIOHelper.createCleanSavePath("temp_vid");
		assertTrue(first.getName().equals("temp_vid.mp4") && first.createNewFile());
		final File second = CameraIOHelper.createCleanSavePath("temp_vid");
		assertEquals(first, second);
		assertFalse(second.exists());
	}
}
