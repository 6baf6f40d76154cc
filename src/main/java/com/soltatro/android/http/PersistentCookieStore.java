package com.soltatro.android.http;

import android.content.Context;

/**
 * The project's name for android-async-http's cookie store kept in the app's shared preferences.
 */
public class PersistentCookieStore extends com.loopj.android.http.PersistentCookieStore {

	public PersistentCookieStore(final Context context) {
		super(context);
	}
}
