/*
 * Holds a batch of radio songs with skip allowance, next start offset, station and connection
 * status, as getSongs parses it.
 */
package com.soltatro.spacerock.models.media;

import com.soltatro.spacerock.models.connect.ConnectionStatusDto;

import java.io.Serializable;

public final class RadioSongsDto implements Serializable
{
    private static final long serialVersionUID = 1L;
    public String radioEntity;
    public int skipsRemaining;
    public int nextStart;
    public boolean allowSkips;
    public SongDto[] songs;
    public RadioStationDto station;
    public ConnectionStatusDto status;
}
