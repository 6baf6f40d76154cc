package com.soltatro.spacerock.radio.player;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.google.inject.Inject;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.connect.ConnectionState;
import com.soltatro.spacerock.models.connect.ConnectionStateDto;
import com.soltatro.spacerock.models.connect.ConnectionStatusDto;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.media.RadioProvider;
import com.soltatro.spacerock.models.media.RadioSongsDto;
import com.soltatro.spacerock.models.media.RadioStateProvider;
import com.soltatro.spacerock.models.media.RadioStateProviderImpl;
import com.soltatro.spacerock.models.media.SongDto;
import com.soltatro.spacerock.radio.RadioPlayerSongViewModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import roboguice.service.RoboService;

/**
 * Plays the radio station named by RadioStateProviderImpl.radioEntityKey. It is driven by intents
 * with the ACTION_* actions, keeps the shared radio state up to date and reports through the
 * broadcast ACTION_STATUS, whose int extra "type" is one of the STATUS_* values. Progress and
 * state broadcasts also carry "position" and "duration" in milliseconds.
 * <p>
 * Every callback runs on the main thread, so the player, the song queue and the radio state are
 * only touched there.
 */
public class MusicService extends RoboService implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final String TAG = "MusicService";

    public enum State {
        Stopped,
        Playing,
        Paused,
        Completed
    }

    public static final String ACTION_PLAY = "com.soltatro.spacerock.radio.player.action.PLAY";
    public static final String ACTION_TOGGLE_PLAYBACK = "com.soltatro.spacerock.radio.player.action.TOGGLE_PLAYBACK";
    public static final String ACTION_SKIP = "com.soltatro.spacerock.radio.player.action.SKIP";
    public static final String ACTION_STOP = "com.soltatro.spacerock.radio.player.action.STOP";
    public static final String ACTION_CLEAR = "com.soltatro.spacerock.radio.player.action.CLEAR";

    public static final String ACTION_STATUS = "com.soltatro.spacerock.radio.player.status";

    /**
     * Sent every second while a song plays.
     */
    public static final int STATUS_PROGRESS = 1;
    /**
     * Sent when playback starts, pauses, resumes or stops.
     */
    public static final int STATUS_STATE_CHANGED = 2;
    /**
     * Sent when a new song starts; it is the last entry of the history.
     */
    public static final int STATUS_SONG_CHANGED = 3;
    /**
     * Sent when the service accepted a skip; remainingSkips holds the skips left.
     */
    public static final int STATUS_SKIP_ACCEPTED = 4;

    /**
     * The radio request's second value is sent as "max", the number of songs to return.
     */
    private static final String SONGS_PER_REQUEST = "5";
    private static final int PROGRESS_INTERVAL_MS = 1000;

    @Inject
    private RadioProvider radioProvider;
    @Inject
    private RadioStateProvider stateProvider;
    @Inject
    private ImageInfoUtils imageInfoUtils;

    private RadioStateProviderImpl radioState;
    private MediaPlayer mediaPlayer;
    private final List<SongDto> queue = new ArrayList<SongDto>();
    private SongDto playingSong;
    private boolean preparing;
    private boolean loading;
    /**
     * Whether the user wants sound: a song that becomes ready starts only when this is set.
     */
    private boolean playWhenReady;
    /**
     * Raised by every new song request and by STOP and CLEAR, so an answer that arrives after
     * them is dropped.
     */
    private int requestGeneration;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable progressUpdate = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && !preparing && radioState.state == State.Playing) {
                sendStatus(STATUS_PROGRESS);
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        radioState = (RadioStateProviderImpl) stateProvider;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_PLAY.equals(action)) {
            play();
        } else if (ACTION_TOGGLE_PLAYBACK.equals(action)) {
            togglePlayback();
        } else if (ACTION_SKIP.equals(action)) {
            skip();
        } else if (ACTION_STOP.equals(action)) {
            stop();
            stopSelf();
        } else if (ACTION_CLEAR.equals(action)) {
            stop();
            clearState();
            stopSelf();
        }
        // Not restarted after the process dies: the station would have to be chosen again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    /**
     * Starts the station from fresh songs, dropping whatever played before.
     */
    private void play() {
        releasePlayer();
        queue.clear();
        playingSong = null;
        playWhenReady = true;
        if (radioState.radioEntityKey == null || radioState.radioEntityKey.length() == 0) {
            setState(State.Stopped);
            return;
        }
        requestSongs(radioProvider.getSongs(radioState.radioEntityKey, SONGS_PER_REQUEST), false);
    }

    /**
     * Pauses or resumes. While songs load or a song gets ready, the choice is kept and applied
     * when the song is ready; with nothing loaded the station starts.
     */
    private void togglePlayback() {
        if (mediaPlayer == null && !loading) {
            play();
            return;
        }
        boolean ready = mediaPlayer != null && !preparing;
        playWhenReady = !playWhenReady;
        if (playWhenReady) {
            if (ready) {
                mediaPlayer.start();
            }
            setState(State.Playing);
        } else {
            if (ready) {
                mediaPlayer.pause();
            }
            setState(State.Paused);
        }
    }

    /**
     * Asks the service for new songs in place of the current one. The service counts the skip and
     * answers with the skips left; a skip is only asked for while some are left.
     */
    private void skip() {
        if (playingSong == null || radioState.remainingSkips == null || radioState.remainingSkips <= 0) {
            return;
        }
        long skippedMediaId = playingSong.mediaId;
        int positionSeconds = mediaPlayer != null && !preparing ? mediaPlayer.getCurrentPosition() / 1000 : 0;
        int lengthSeconds = playingSong.duration;
        releasePlayer();
        queue.clear();
        requestSongs(radioProvider.getSongs(radioState.radioEntityKey, SONGS_PER_REQUEST, skippedMediaId,
                positionSeconds, lengthSeconds), true);
    }

    private void stop() {
        requestGeneration++;
        loading = false;
        releasePlayer();
        queue.clear();
        playingSong = null;
        if (radioState.state != State.Stopped) {
            setState(State.Stopped);
        }
    }

    /**
     * Puts the shared radio state back to its starting values.
     */
    private void clearState() {
        radioState.radioEntityKey = null;
        radioState.radioTitle = null;
        radioState.radioImage = null;
        radioState.remainingSkips = 6;
        radioState.duration = 0;
        radioState.playingSongId = 0;
        radioState.displayRadioImage = true;
        radioState.firstSkip = true;
        radioState.state = State.Stopped;
        radioState.position = 0;
        radioState.inboundConnectionState.setValue(ConnectionState.NOT_CONNECTED);
        radioState.outboundConnectionState.setValue(ConnectionState.NOT_CONNECTED);
        radioState.currentEntityKey.setValue("");
        radioState.historySongs.getList().clear();
    }

    private void requestSongs(Task<RadioSongsDto> request, final boolean isSkip) {
        final int generation = ++requestGeneration;
        loading = true;
        request.continueWith(ExecutionLocale.MAIN_LOOP, Void.class, new ContinuationLogic<RadioSongsDto, Void>() {
            @Override
            public Void run(Task<RadioSongsDto> antecedent) {
                if (generation != requestGeneration) {
                    return null;
                }
                loading = false;
                if (antecedent.isFaulted() || antecedent.getValue() == null) {
                    Log.e(TAG, "Radio songs could not be loaded.", antecedent.getException());
                    stop();
                    return null;
                }
                RadioSongsDto songs = antecedent.getValue();
                radioState.remainingSkips = songs.skipsRemaining;
                if (isSkip) {
                    sendStatus(STATUS_SKIP_ACCEPTED);
                }
                if (songs.songs != null) {
                    queue.addAll(Arrays.asList(songs.songs));
                }
                playNext(false);
                return null;
            }
        });
    }

    /**
     * Plays the first queued song, or asks for more songs when the queue is empty. After a song
     * failed, an empty queue stops the radio instead, so unplayable answers do not repeat forever.
     */
    private void playNext(boolean afterFailure) {
        releasePlayer();
        if (queue.isEmpty()) {
            if (afterFailure) {
                stop();
                return;
            }
            requestSongs(radioProvider.getSongs(radioState.radioEntityKey, SONGS_PER_REQUEST), false);
            return;
        }
        SongDto song = queue.remove(0);
        playingSong = song;

        ConnectionStatusDto status = new ConnectionStatusDto();
        status.outboundState = song.isConnected ? ConnectionStateDto.CONNECTED : ConnectionStateDto.NOT_CONNECTED;
        status.inboundState = song.isReverseConnected ? ConnectionStateDto.CONNECTED : ConnectionStateDto.NOT_CONNECTED;

        radioState.playingSongId = song.songId;
        radioState.position = 0;
        // Until the stream reports its own length, the catalogue length (in seconds) stands in.
        radioState.duration = song.duration * 1000;
        radioState.currentEntityKey.setValue(song.entityKey);
        radioState.outboundConnectionState.setValue(song.isConnected ? ConnectionState.CONNECTED : ConnectionState.NOT_CONNECTED);
        radioState.inboundConnectionState.setValue(song.isReverseConnected ? ConnectionState.CONNECTED : ConnectionState.NOT_CONNECTED);
        radioState.historySongs.getList().add(new RadioPlayerSongViewModel(song, imageInfoUtils, status));
        sendStatus(STATUS_SONG_CHANGED);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(song.streamUrl);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "The song's stream could not be opened: " + song.streamUrl, e);
            playNext(true);
            return;
        }
        preparing = true;
        mediaPlayer.prepareAsync();
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        if (player != mediaPlayer) {
            return;
        }
        preparing = false;
        if (player.getDuration() > 0) {
            radioState.duration = player.getDuration();
        }
        if (playWhenReady) {
            player.start();
            setState(State.Playing);
        } else {
            setState(State.Paused);
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        if (player != mediaPlayer) {
            return;
        }
        radioState.state = State.Completed;
        playNext(false);
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        if (player != mediaPlayer) {
            return true;
        }
        Log.e(TAG, "Playback failed (" + what + ", " + extra + "); going on with the next song.");
        playNext(true);
        // Handled here, so the completion listener is not called as well.
        return true;
    }

    private void setState(State state) {
        radioState.state = state;
        handler.removeCallbacks(progressUpdate);
        sendStatus(STATUS_STATE_CHANGED);
        if (state == State.Playing) {
            handler.postDelayed(progressUpdate, PROGRESS_INTERVAL_MS);
        }
    }

    private void sendStatus(int type) {
        if (mediaPlayer != null && !preparing) {
            radioState.position = mediaPlayer.getCurrentPosition();
        }
        Intent status = new Intent(ACTION_STATUS);
        status.putExtra("type", type);
        status.putExtra("position", radioState.position);
        status.putExtra("duration", radioState.duration);
        sendBroadcast(status);
    }

    private void releasePlayer() {
        handler.removeCallbacks(progressUpdate);
        preparing = false;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
