/*
 * Holds one external account link read from JSON: provider, external id, login id.
 */
package com.soltatro.spacerock.models.settings;

public final class ExternalConnectionDto {
    public String externalId;
    public int loginId;
    public String provider;
}
