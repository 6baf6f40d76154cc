/*
 * Seeds an image post that also carries an mp4 file, signs in as a connected account, and follows
 * the stream row into GifPlayerActivity. The test checks the row's GIF marker and the video URI
 * the player loads. Preparing the clip must set looping and hide the progress view, and taps on
 * the video must toggle the caption. The connect button must create a server connection, the
 * comment icon must start HomeActivity showing comments, and done must finish the player.
 */
package com.soltatro.spacerock.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.comments.CommentsFragment;
import com.soltatro.spacerock.connect.ConnectButton;
import com.soltatro.spacerock.connect.ConnectionState;
import com.soltatro.spacerock.home.HomeActivity;
import com.soltatro.spacerock.home.HomeScreen;
import com.soltatro.spacerock.image.create.GifPlayerActivity;
import com.soltatro.spacerock.testing.AppDriver;
import com.soltatro.spacerock.testing.AppTestBase;

import stubs.server.Backend;
import stubs.server.State;

/** A GIF post played full screen: the looping clip, its caption, connect and comments. */
public class GifPlayerJobTest extends AppTestBase {

	@Test
	public void loopsTheClipWithCaptionConnectAndComments() {
		final State.Account dana = server().createAccount("dana", "dana@mail.example", "Secret123!", "Dana Scully");
		final State.Account fox = server().createAccount("fox", "fox@mail.example", "Secret123!", "Fox Mulder");
		server().connect(dana, fox.entityKey());
		// Unlike a plain photo post, a second stored media of type video/mp4 is passed. The player
		// is expected to load that file.
		final State.Post gif = server().postImage(fox,
				server().storeMedia("ufo.jpg", "image/jpeg", Backend.picture("ufo", "jpg", 300, 300)),
				server().storeMedia("ufo.mp4", "video/mp4", new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' }),
				"It moved", null);

		final HomeActivity home = AppDriver.signIn("dana@mail.example", "Secret123!");
		final View row = HomeScreen.row(home, HomeScreen.stream(home, 2), 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.gif_indicator_text).getVisibility());
		HomeScreen.touch(home, row.findViewById(R.id.stream_post_photo_image));
		final GifPlayerActivity player = AppDriver.follow(GifPlayerActivity.class);

		final VideoView video = (VideoView) player.findViewById(R.id.gif_video_view);
		// The expected URI is the stub server's media address plus the stored file name, so
		// renaming the stored media changes this expectation.
		assertEquals("https://service.example/media/ufo.mp4", shadowOf(video).getVideoURIString());
		final MediaPlayer media = new MediaPlayer();
		// Robolectric prepares no real video, so the test calls the player's prepared listener
		// itself with a fresh MediaPlayer and then reads back what the listener set on it.
		shadowOf(video).getOnPreparedListener().onPrepared(media);
		assertTrue("played as a loop", media.isLooping());
		assertEquals(View.GONE, player.findViewById(R.id.gif_play_progress).getVisibility());

		final View details = player.findViewById(R.id.gif_player_details);
		assertEquals(View.GONE, details.getVisibility());
		HomeScreen.touch(player, video);
		assertEquals(View.VISIBLE, details.getVisibility());
		assertTrue(AppDriver.texts(details).contains("It moved"));
		HomeScreen.touch(player, video);
		assertEquals("a second tap hides the caption", View.GONE, details.getVisibility());
		// A third tap toggles the caption back to shown before the controls below are used.
		HomeScreen.touch(player, video);

		final ConnectButton connect = (ConnectButton) player.findViewById(R.id.gif_player_connect_button);
		// The account is not yet connected to this post, so the button starts NOT_CONNECTED and
		// one click must create the connection on the server.
		assertEquals(ConnectionState.NOT_CONNECTED, connect.getOutboundState());
		connect.performClick();
		AppDriver.waitDrawing(player, "the connection", () -> server().connection(dana, gif.entityKey()) != null);

		player.findViewById(R.id.comment_icon).performClick();
		// The comment icon hands off to a new HomeActivity instead of showing comments in the
		// player; follow asserts the started class.
		final HomeActivity back = AppDriver.follow(HomeActivity.class);
		AppDriver.waitDrawing(back, "the clip's comments",
				() -> back.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CommentsFragment);
		// The player object is still held after the handoff, so done is clicked on it directly and
		// must finish it.
		player.findViewById(R.id.gif_player_done).performClick();
		assertTrue(player.isFinishing());
	}
}
