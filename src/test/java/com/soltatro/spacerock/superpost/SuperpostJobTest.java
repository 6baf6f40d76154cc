package com.soltatro.spacerock.superpost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.home.HomeActivity;
import com.soltatro.spacerock.testing.AppDriver;
import com.soltatro.spacerock.testing.AppTestBase;

public class SuperpostJobTest extends AppTestBase {

	@Test
	public void postsStatusWithLocation() {
		server().createAccount("dana", "dana@mail.example", "Secret123!", "Dana Scully");
		final LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

		final HomeActivity home = AppDriver.signIn("dana@mail.example", "Secret123!");
		final View bar = home.findViewById(R.id.bottom_nav_bar);
		bar.findViewById(0).performClick();
		AppDriver.waitFor("post button", () -> bar.findViewById(1).isShown());
		bar.findViewById(1).performClick();
		final SuperpostActivity post = AppDriver.follow(SuperpostActivity.class);

		final Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(34.05);
		here.setLongitude(-118.24);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(here);
		AppDriver.waitFor("the location", () -> post.findViewById(R.id.post_location).isShown());
		System.out.println("TEXTS " + AppDriver.texts(post.getWindow().getDecorView()));

		AppDriver.type(post, R.id.post_text, "Hello from LA");
		shadowOf(post).clickMenuItem(R.id.action_post);
		AppDriver.waitFor("the post to finish", () -> post.isFinishing());
		assertEquals("Posted!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server().posts().size());
		assertEquals("Hello from LA", server().posts().get(0).text);
		assertEquals("location_3685801", server().posts().get(0).locationKey);
		AppDriver.waitFor("the stream to show the post",
				() -> AppDriver.texts(home.getWindow().getDecorView()).contains("Hello from LA"));
	}

	@Test
	public void refusesEmptyPost() {
		server().createAccount("dana", "dana@mail.example", "Secret123!", "Dana Scully");
		final HomeActivity home = AppDriver.signIn("dana@mail.example", "Secret123!");
		final View bar = home.findViewById(R.id.bottom_nav_bar);
		bar.findViewById(0).performClick();
		AppDriver.waitFor("post button", () -> bar.findViewById(1).isShown());
		bar.findViewById(1).performClick();
		final SuperpostActivity post = AppDriver.follow(SuperpostActivity.class);
		shadowOf(post).clickMenuItem(R.id.action_post);
		AppDriver.waitFor("the post to finish", () -> post.isFinishing());
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast() + " " + shadowOf(post).getResultCode());
		System.out.println("ERR " + ((android.widget.EditText) post.findViewById(R.id.post_text)).getError());
		assertEquals(0, server().posts().size());
	}
}
