/*
 * Wraps the connections array returned by the profile settings request.
 */
package com.soltatro.spacerock.models.settings;

public final class ExternalConnectionsDto {
    public ExternalConnectionDto[] connections;
}
