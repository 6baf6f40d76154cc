package com.soltatro.spacerock.models.core;

import com.soltatro.spacerock.models.profiles.ProfileDto;

/**
 * Describes the result of the check to determine whether the user is signed in 
 * or not.
 * 
 */
public interface SessionCheckResult
{
    /**
     * Determines whether a session exists and, therefore, whether the user is 
     * signed in or not.
     * 
     * @return
     *      True if the user is signed in, false otherwise.
     */
    boolean sessionExists();
    
    /**
     * Gets the profile of the user who is signed in. If no one is signed in, 
     * then this will return null.
     * 
     * @return A {@link ProfileDto} or null.
     */
    ProfileDto getProfile();
}
