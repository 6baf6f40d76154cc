/*
 * Holds the radio player's current state as public mutable fields: station identity, remaining
 * skips, playback position and player status. It also holds property objects for both connection
 * directions, the current entity key and the song history. Callers read and write the fields
 * directly, and nothing here guards them or keeps them consistent.
 */
package com.soltatro.spacerock.models.media;

import com.soltatro.android.mvvm.ListProperty;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.spacerock.connect.ConnectionState;
import com.soltatro.spacerock.radio.RadioPlayerSongViewModel;
import com.soltatro.spacerock.radio.player.MusicService;

public final class RadioStateProviderImpl implements RadioStateProvider
{
    public String radioEntityKey = null;
    public String radioTitle = null;
    public String radioImage = null;

    /**
     * Boxed Integer, so unlike the int fields it can hold null; it starts at 6.
     */
    public Integer remainingSkips = 6; // default skip count
    public int duration = 0;

    public long playingSongId = 0;
    public boolean displayRadioImage = true;
    public boolean firstSkip = true;

    public MusicService.State state = MusicService.State.Stopped;
    public int position = 0;

    /**
     * Both connection directions start as NOT_CONNECTED, and each property is given its value type
     * and a name string.
     */
    public ScalarProperty<ConnectionState> inboundConnectionState = new ScalarProperty<>(ConnectionState.class, "inboundConnectionState", ConnectionState.NOT_CONNECTED);
    public ScalarProperty<ConnectionState> outboundConnectionState = new ScalarProperty<>(ConnectionState.class, "outboundConnectionState", ConnectionState.NOT_CONNECTED);
    public ScalarProperty<String> currentEntityKey = new ScalarProperty<>(String.class, "currentEntityKey", "");
    public ListProperty<RadioPlayerSongViewModel> historySongs = new ListProperty<>(RadioPlayerSongViewModel.class, "historySongs");
}
