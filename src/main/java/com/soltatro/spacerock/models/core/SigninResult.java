/*
 * Outcome of a sign-in: its type, plus the profile when it succeeded.
 */
package com.soltatro.spacerock.models.core;

import com.soltatro.spacerock.models.profiles.ProfileDto;

public interface SigninResult {
    
    public SigninResultType getResultType();
    
    public ProfileDto getProfile();
}
