/*
 * Launches the app, follows it into OnboardingActivity and checks the splash pager. It expects two
 * pages; a progress bar serving as dots, with progress equal to the page index plus one; a
 * TextureView inside each page's backdrop; and an overlay image. Tapping sign in hides the dots
 * and the welcome text, and pressing back brings both back.
 */
package com.soltatro.spacerock.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.support.v4.view.ViewPager;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.testing.AppDriver;
import com.soltatro.spacerock.testing.AppTestBase;

/**
 * The onboarding splash pages behind the launcher: a video backdrop per page, the logo or
 * welcome overlay, and the dots that follow the page; overlays and dots step aside off the launcher.
 */
public class OnboardingJobTest extends AppTestBase {

	@Test
	public void splashPagesShowBackdropOverlayAndDots() {
		AppDriver.launch();
		final OnboardingActivity onboarding = AppDriver.follow(OnboardingActivity.class);
		final ViewPager pages = (ViewPager) onboarding.findViewById(R.id.splash_pages);
		final ProgressBar dots = (ProgressBar) onboarding.findViewById(R.id.splash_progress);

		assertEquals(2, pages.getAdapter().getCount());
		assertEquals(2, dots.getMax());
		// Progress counts from 1: page 0 shows 1 of 2, and page 1 shows 2.
		assertEquals(1, dots.getProgress());
		final View page = AppDriver.waitFor("the first page", () -> pages.getChildAt(0));
		final BackdropVideoView backdrop = (BackdropVideoView) page.findViewById(R.id.background_video);
		assertTrue(backdrop.getChildAt(0) instanceof TextureView);
		assertTrue(((ImageView) page.findViewById(R.id.overlay_drawable)).getDrawable() != null);

		pages.setCurrentItem(1);
		// Moving to page 1 must raise progress to 2, and that page carries the welcome text.
		AppDriver.waitFor("the dots to follow", () -> dots.getProgress() == 2);
		assertTrue(AppDriver.texts(pages).contains("Welcome to the neighborhood"));

		AppDriver.click(onboarding, R.id.sign_in);
		// Both the dots and the welcome text are checked, because sign in must hide each overlay.
		AppDriver.waitFor("the overlays to hide", () -> dots.getVisibility() != View.VISIBLE
				&& !AppDriver.texts(pages).contains("Welcome to the neighborhood"));

		onboarding.onBackPressed();
		AppDriver.waitFor("the overlays to come back", () -> dots.getVisibility() == View.VISIBLE
				&& AppDriver.texts(pages).contains("Welcome to the neighborhood"));
	}
}
