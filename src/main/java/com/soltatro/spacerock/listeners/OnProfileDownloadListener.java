/*
 * Receives a downloaded profile update, or the profile id when the download fails.
 */
package com.soltatro.spacerock.listeners;

import com.soltatro.spacerock.models.profiles.ProfileUpdateDto;

public interface OnProfileDownloadListener
{
    void onProfileDownloadSuccess(ProfileUpdateDto profileUpdateDto);

    void onProfileDownloadFail(String profileId);
}
