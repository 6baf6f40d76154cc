/*
 * Hands out a Twitter client and clears its signed-in user.
 */
package com.soltatro.spacerock.models.core;

import twitter4j.Twitter;

public interface TwitterProvider
{
    public abstract Twitter getTwitter();

    public abstract void signOut();
}
