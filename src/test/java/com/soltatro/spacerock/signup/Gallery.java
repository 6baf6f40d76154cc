package com.soltatro.spacerock.signup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import stubs.server.Backend;

/**
 * The host's media store for a gallery pick: one picture file, found by any media URI.
 */
public final class Gallery extends ContentProvider {

	private static File picture;

	/** Puts a JPEG picture in the gallery and returns the URI a gallery pick hands back. */
	static Uri addPicture() throws IOException {
		picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery-picture.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write(Backend.picture("gallery", "jpg", 640, 480));
		}
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		return MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("1").build();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		final MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		cursor.addRow(new Object[] { picture.getAbsolutePath() });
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
