/*
 * Client kinds that a presence request can report for itself.
 */
package com.soltatro.spacerock.models.presence;

public enum PresenceClient
{
    Web,
    Mobile,
    MySpaceTV,
    Other
}
