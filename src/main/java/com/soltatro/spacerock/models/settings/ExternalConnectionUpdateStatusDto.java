/*
 * Carries the boxed Success flag parsed from a disconnect reply, which can be null.
 */
package com.soltatro.spacerock.models.settings;

public final class ExternalConnectionUpdateStatusDto {
    public Boolean Success;
}
