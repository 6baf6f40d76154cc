/*
 * Receives profile header details, or the profile id when fetching them fails.
 */
package com.soltatro.spacerock.listeners;

import com.soltatro.spacerock.models.profiles.ProfileDetailsDto;

public interface OnProfileHeaderDetailsListener
{
    void onProfileHeaderDetailsSuccess(ProfileDetailsDto profileUpdateDto);

    void onProfileHeaderDetailsFail(String profileId);
}
