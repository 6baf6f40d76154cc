package com.soltatro.android.graphics;

import android.app.Application;
import android.graphics.Typeface;

import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

public class TypefaceProviderTest extends MySpaceTestCase {

	private TypefaceProvider target;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// Built directly rather than injected, so each test starts with its own empty cache.
		target = new TypefaceProviderImpl((Application) getContext().getApplicationContext());
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testGetTypeface() {
		// test0.ttf and test1.ttf must exist in the assets this application context reads.
		final Typeface typeface0a = target.getTypeface("test0.ttf");
		assertNotNull(typeface0a);

		final Typeface typeface0b = target.getTypeface("test0.ttf");
		assertNotNull(typeface0b);

		final Typeface typeface1a = target.getTypeface("test1.ttf");
		assertNotNull(typeface1a);

		final Typeface typeface1b = target.getTypeface("test1.ttf");
		assertNotNull(typeface1b);

		// Ensure that the same object reference is returned when we request the
		// same font again.
		assertSame(typeface0a, typeface0b);
		assertSame(typeface1a, typeface1b);

		// And lastly, that the typeface is loading a new font from the given
		// assets
		// and not just returning the same one everytime.
		assertNotSame(typeface0a, typeface1a);
	}

	public void testGetTypefaceInvalidArguments() {
		// A null name must raise IllegalArgumentException before any cache or asset access
		// happens.
		Assertions.assertThrowsIllegalArgument("assetName", new Runnable() {

			@Override
			public void run() {
				target.getTypeface(null);
			}
		});
	}
}
