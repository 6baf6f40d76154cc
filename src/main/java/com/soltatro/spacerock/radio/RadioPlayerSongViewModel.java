/*
 * Builds a flat, display-ready record of one song for the radio screens from a SongDto. The
 * constructor copies the song's identifiers and metadata, picks a 450-size image URL, maps the
 * outbound connection status onto ConnectionState, sets fixed mode and media labels, and stamps
 * the UTC time of construction.
 */
package com.soltatro.spacerock.radio;

import com.soltatro.android.mvvm.ThinViewModel;
import com.soltatro.spacerock.connect.ConnectionState;
import com.soltatro.spacerock.models.connect.ConnectionStatusDto;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.media.SongDto;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class RadioPlayerSongViewModel implements ThinViewModel {
    private static final long serialVersionUID = 1L;

    public final String title;

    public final String streamUrl;

    public final String imageUrl;

    public final String entityKey;

    public final String artistName;

    public final String albumTitle;

    public String radioStationEntityKeyText;

    public long duration;

    public int artistId;

    public int albumId;

    public int songId;

    public int mediaId;

    public int mediaReleaseId;

    public String majorModeText;

    public String mediaTypeText;

    public String minorModeText;

    public String sourceEntityKey;

    public ConnectionState outboundConnectionState;

    public String originalStreamStartUtcDateTime;

    public RadioPlayerSongViewModel(SongDto songDto, ImageInfoUtils imageInfoUtils, ConnectionStatusDto outboundConnectionStatusDto)
    {
        this.title = songDto.title;
        this.entityKey = songDto.entityKey;
        // Chooses the URL for size 450 from the song's image list through ImageInfoUtils.
        this.imageUrl = imageInfoUtils.getImageUrl(songDto.images, 450);
        // Maps by name: the status's toString must match a ConnectionState constant or valueOf
        // throws IllegalArgumentException; a null status object or null outboundState gives
        // NOT_CONNECTED.
        this.outboundConnectionState = outboundConnectionStatusDto != null && outboundConnectionStatusDto.outboundState != null ?
                ConnectionState.valueOf(outboundConnectionStatusDto.outboundState.toString()) : ConnectionState.NOT_CONNECTED;
        this.streamUrl = songDto.streamUrl;
        this.albumTitle = songDto.albumTitle;
        this.artistName = songDto.artistName;
        this.duration = songDto.duration;
        this.mediaId = songDto.mediaId;
        this.mediaReleaseId = songDto.mediaReleaseId;
        this.songId = songDto.songId;
        this.sourceEntityKey = songDto.sourceEntityKey;
        this.artistId = songDto.artistId;
        this.albumId = songDto.albumId;

        // Every song built here gets the same media type and mode labels, whatever the DTO holds.
        this.mediaTypeText = "song";
        this.minorModeText = "dmca";
        this.majorModeText = "radio";

        // Formats the moment of construction in UTC to millisecond precision with no zone suffix;
        // a new formatter is created per call because SimpleDateFormat instances are not
        // thread-safe.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.originalStreamStartUtcDateTime = dateFormat.format(new Date());

        this.radioStationEntityKeyText = songDto.radioStationEntityKey;
    }
}
