/*
 * Presence states; JSON values such as "Online" and "Idle" match these constant names.
 */
package com.soltatro.spacerock.models.presence;

public enum PresenceStatus
{
    Offline,
    Idle,
    Online,
    Hidden
}
