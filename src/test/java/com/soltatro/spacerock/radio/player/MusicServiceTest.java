/*
 * Starts the radio's MusicService with a PLAY intent and then a STOP intent under Robolectric, and
 * checks the shared RadioStateProviderImpl, the shadow media player and the broadcasts. The
 * station key is set on the injected provider before the service starts; the service is expected
 * to play that station's first song and record it in the history.
 */
package com.soltatro.spacerock.radio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.content.Intent;

import com.soltatro.spacerock.models.media.RadioStateProvider;
import com.soltatro.spacerock.models.media.RadioStateProviderImpl;
import com.soltatro.spacerock.testing.AppDriver;
import com.soltatro.spacerock.testing.AppTestBase;

import roboguice.RoboGuice;

/** The radio's player service answering PLAY and STOP, with songs from the backend's music/radio. */
public class MusicServiceTest extends AppTestBase {

	/** The Pop station of the backend's music.json; its first song is "Harbor Lights". */
	private static final String POP_STATION = "radiostation_genre_1012254";
	/**
	 * Expected data source of the first player the service creates.
	 */
	private static final String FIRST_POP_SONG = "https://service.example/media/music-song-8001.m3u8";

	@Test
	public void playsTheStationsSongsAndStops() {
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Collects each created player's shadow in creation order, so players.get(0) is the
		// service's first player.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// Gives every data source a 214000 ms duration and no preparation delay, so a player can
		// start without a real stream.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(214000, 0));
		final RadioStateProviderImpl radio = (RadioStateProviderImpl) RoboGuice.getInjector(RuntimeEnvironment.getApplication())
				.getInstance(RadioStateProvider.class);
		radio.radioEntityKey = POP_STATION;

		final ServiceController<MusicService> service = Robolectric
				.buildService(MusicService.class, new Intent(MusicService.ACTION_PLAY)).create().startCommand(0, 1);

		AppDriver.waitFor("the first song playing", () -> radio.state == MusicService.State.Playing);
		assertEquals(DataSource.toDataSource(FIRST_POP_SONG), players.get(0).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		assertEquals(1, radio.historySongs.getList().size());

		// Same controller with a new intent and start id 2, so the stop reaches the running
		// service.
		service.withIntent(new Intent(MusicService.ACTION_STOP)).startCommand(0, 2);

		assertEquals(MusicService.State.Stopped, radio.state);
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		final List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The last broadcast sent is expected to be the status change for the stop.
		final Intent status = sent.get(sent.size() - 1);
		assertEquals(MusicService.ACTION_STATUS, status.getAction());
		assertEquals(MusicService.STATUS_STATE_CHANGED, status.getIntExtra("type", 0));
	}
}
