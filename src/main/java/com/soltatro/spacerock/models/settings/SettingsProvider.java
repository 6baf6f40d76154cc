package com.soltatro.spacerock.models.settings;

import com.soltatro.android.threading.Task;

/**
 * A failed request shows up as an exception when the returned task is awaited.
 */
public interface SettingsProvider {

    /**
    * Gets the 3rd party connections of a profile
    */
    Task<ExternalConnectionsDto> getThirdPartySettings(int profileId);

    /**
    * Disconnects a 3rd party connection
    */
    Task<Boolean> disconnectThirdPartyConnection(String thirdPartyName);
}
