/*
 * Takes one camera photo in through the PHOTO create button, checks that the filter screen lists
 * every effect with previews, picks Havana and posts it through superpost. The stub server must
 * then hold a still image post with the typed text and a JPEG upload, not marked as animated.
 */
package com.soltatro.spacerock.image.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.widget.ImageView;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.home.HomeActivity;
import com.soltatro.spacerock.superpost.SuperpostActivity;
import com.soltatro.spacerock.testing.AppDriver;
import com.soltatro.spacerock.testing.AppTestBase;

import stubs.server.State;

/** Image filter: a camera photo gets an effect and goes to superpost, which uploads it. */
public class ImageFilterJobTest extends AppTestBase {

	@Test
	public void filtersPhotoAndPostsIt() {
		server().createAccount("dana", "dana@mail.example", "Secret123!", "Dana Scully");
		final HomeActivity home = AppDriver.signIn("dana@mail.example", "Secret123!");

		// With PHOTO instead of GIF, a single add_gif goes straight on to the filter without
		// building frames.
		HostMedia.create(home, HostMedia.PHOTO);
		final ImageCreatorActivity creator = AppDriver.follow(ImageCreatorActivity.class);
		AppDriver.click(creator, R.id.add_gif);
		final ImageFilterActivity filter = AppDriver.follow(ImageFilterActivity.class);
		assertEquals(Arrays.asList("Normal", "Revival", "Moto", "Auteur", "Flint", "Cine", "Havana", "Reservoir",
				"Lagos 77", "Rye", "Dillon", "Cancel", "Post"), AppDriver.texts(filter.getWindow().getDecorView()));
		assertNotNull(((ImageView) filter.findViewById(R.id.preview_image)).getDrawable());
		// Each effect row has its own thumbnail; Havana's is checked before it is picked.
		assertNotNull(((ImageView) filter.findViewById(R.id.havana).findViewById(R.id.effect_image)).getDrawable());
		AppDriver.click(filter, R.id.havana);
		AppDriver.click(filter, R.id.post_button);

		final SuperpostActivity post = AppDriver.follow(SuperpostActivity.class);
		assertNotNull(((ImageView) post.findViewById(R.id.post_image)).getDrawable());
		AppDriver.type(post, R.id.post_text, "Blue hour");
		shadowOf(post).clickMenuItem(R.id.action_post);
		AppDriver.waitFor("the post to finish", () -> post.isFinishing());
		assertEquals("Posted!", ShadowToast.getTextOfLatestToast());
		// The account starts with no posts, so the first post on the server is this one.
		final State.Post posted = server().posts().get(0);
		assertEquals("image", posted.kind);
		assertEquals("Blue hour", posted.text);
		assertEquals("image/jpeg", posted.image.contentType);
		assertFalse(posted.animated);
	}
}
