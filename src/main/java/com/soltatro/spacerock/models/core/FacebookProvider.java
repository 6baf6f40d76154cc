package com.soltatro.spacerock.models.core;

/**
 * Facebook specific functionality.
 *
 */
public interface FacebookProvider
{
    /**
     * Sign out of Facebook.
     */
    void signOut();
}
