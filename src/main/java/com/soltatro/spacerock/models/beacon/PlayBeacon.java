/*
 * Playback beacon for a radio song: setValues fills in the song, action and timing, and toMap adds
 * song and player fields to the common ones. setValues must run before toMap or
 * getDirectObjectEntityKeyText, because both read the song and it starts out null. Player state
 * fields start at fixed defaults, such as volume 1 and repeat "off", and are sent as set.
 */
package com.soltatro.spacerock.models.beacon;

import com.soltatro.spacerock.radio.RadioPlayerSongViewModel;

import java.util.HashMap;

public class PlayBeacon extends BeaconBase {

    public Integer currentPlayheadPositionSeconds;
    /**
     * A primitive double, so unlike the boxed fields it is never null and is always sent, as "0.0"
     * when unset.
     */
    public double deltaPlayElapsedSeconds;
    public Integer firstAutoPlayIndicator = 0;
    public Boolean incognitoIndicator = false;
    /**
     * Null by default, so influencerId is left out of the map unless set.
     */
    public Integer influencerId = null;
    public Boolean muteEnabledIndicator = false;
    public Boolean pausedIndicator = false;
    public String repeatModeText = "off";
    public Boolean sampleIndicator = false;
    public Boolean shuffleEnabledIndicator = false;
    public double totalPlayElapsedSeconds;
    public Integer volumeLevelValue = 1;

    private BeaconActionText actionText;
    private RadioPlayerSongViewModel song;

    @Override
    public HashMap<String, String> toMap() {
        HashMap<String, String> map = super.toMap();

        addToMap(map, "albumId", song.albumId);
        addToMap(map, "artistId", song.artistId);
        addToMap(map, "catalogReportedMediaTotalLengthSeconds", song.duration);
        addToMap(map, "currentPlayheadPositionSeconds", currentPlayheadPositionSeconds);
        addToMap(map, "deltaPlayElapsedSeconds", deltaPlayElapsedSeconds);
        // Overwrites the base entry: super.toMap put the lowercased key, and this line puts
        // song.entityKey as it is, so "AbC" is sent as "AbC", not "abc".
        addToMap(map, "directObjectEntityKeyText", song.entityKey);
        addToMap(map, "firstAutoPlayIndicator", firstAutoPlayIndicator);
        addToMap(map, "incognitoIndicator", incognitoIndicator);
        addToMap(map, "influencerId", influencerId);
        addToMap(map, "majorModeText", song.majorModeText);
        addToMap(map, "mediaId", song.mediaId);
        addToMap(map, "mediaReleaseId", song.mediaReleaseId);
        addToMap(map, "mediaTypeText", song.mediaTypeText);
        addToMap(map, "minorModeText", song.minorModeText);
        addToMap(map, "muteEnabledIndicator", muteEnabledIndicator);
        addToMap(map, "originalStreamStartUtcDateTime", song.originalStreamStartUtcDateTime);
        addToMap(map, "pausedIndicator", pausedIndicator);
        addToMap(map, "radioStationEntityKeyText", song.radioStationEntityKeyText);
        addToMap(map, "repeatModeText", repeatModeText);
        addToMap(map, "sampleIndicator", sampleIndicator);
        addToMap(map, "shuffleEnabledIndicator", shuffleEnabledIndicator);
        addToMap(map, "totalPlayElapsedSeconds", totalPlayElapsedSeconds);
        addToMap(map, "volumeLevelValue", volumeLevelValue);

        return map;
    }

    @Override
    public BeaconActionText getActionText() {
        return actionText;
    }

    @Override
    public String getDirectObjectEntityKeyText() {
        return song.entityKey;
    }

    public void setValues(BeaconActionText beaconActionText,
                          RadioPlayerSongViewModel playingItem,
                          Integer currentPlayheadPositionSeconds,
                          boolean radioStationIsPublic,
                          long deltaMS,
                          long totalMS)
    {
        this.song = playingItem;
        this.actionText = beaconActionText;
        this.currentPlayheadPositionSeconds = currentPlayheadPositionSeconds;
        // Dividing by 1000.0 keeps the fraction: deltaMS 2500 gives 2.5 and totalMS 61000 gives
        // 61.0 seconds.
        this.deltaPlayElapsedSeconds = deltaMS / 1000.0;
        this.totalPlayElapsedSeconds = totalMS / 1000.0;
        // A non-public station marks the play incognito; a public one sends incognitoIndicator
        // "false".
        this.incognitoIndicator = !radioStationIsPublic;
    }
}
