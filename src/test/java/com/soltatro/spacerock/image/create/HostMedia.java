package com.soltatro.spacerock.image.create;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.home.HomeActivity;
import com.soltatro.spacerock.testing.AppDriver;

/**
 * The user's and the host's side of the posting jobs: the home bar's create buttons, photos in the
 * host's pictures folder and the media store a gallery pick resolves through. The host's camera is
 * Robolectric's ShadowCamera: its pictures carry no bytes, which Robolectric's image decoder takes
 * as a 100x100 picture.
 */
public final class HostMedia {

	/** The create buttons BottomNav adds, by the ids it gives them. */
	public static final int POST = 1;
	public static final int PHOTO = 2;
	public static final int GIF = 3;

	private HostMedia() {
	}

	/** Opens the home bar's create menu with its plus button and taps one of its buttons. */
	public static void create(HomeActivity home, int button) {
		final View bar = home.findViewById(R.id.bottom_nav_bar);
		bar.findViewById(R.id.plus_button).performClick();
		final View target = AppDriver.waitFor("the create menu", () -> bar.findViewById(button).isShown() ? bar.findViewById(button) : null);
		target.performClick();
	}

	/** A JPEG photo of the given colour in the host's pictures folder. */
	public static File photo(String name, int color) throws IOException {
		final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
		file.getParentFile().mkdirs();
		final Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** Answers the gallery pick the activity started with the given photo of the media store. */
	public static void pick(Activity activity, File photo) {
		final Intent pick = AppDriver.waitFor("the gallery pick",
				() -> shadowOf(activity).getNextStartedActivity());
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		final Gallery gallery = Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		gallery.files.put(7L, photo.getAbsolutePath());
		final Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/** The host's media store: picked images by id, with their file in the DATA column. */
	public static final class Gallery extends ContentProvider {

		private final Map<Long, String> files = new HashMap<Long, String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			final MatrixCursor cursor = new MatrixCursor(projection);
			final String file = files.get(Long.parseLong(uri.getLastPathSegment()));
			if (file != null) {
				final Object[] row = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					row[i] = MediaStore.MediaColumns.DATA.equals(projection[i]) ? file : null;
				}
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			throw new UnsupportedOperationException();
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			throw new UnsupportedOperationException();
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			throw new UnsupportedOperationException();
		}
	}
}
