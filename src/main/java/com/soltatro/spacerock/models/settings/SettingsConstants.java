/*
 * Four lowercase string constants used as fixed identifiers; the twitter value matches the
 * provider name the tests pass to the disconnect call.
 */
package com.soltatro.spacerock.models.settings;

public final class SettingsConstants {
    public static final String FACEBOOK = "facebook";
    public static final String TWITTER = "twitter";
    public static final String AUDIO_PLAYS_PUBLIC = "audioplayspublic";
    public static final String AUTO_PLAY_GIFS = "autoplaygifs";
}
