/*
 * Outcome of the Task-based signIn. On CANCELLED, every accessor except getResultType returns null
 * in FacebookProviderImpl.
 */
package com.soltatro.spacerock.models.core.facebook;

public interface FacebookSigninResult
{
    String getAccessToken();

    String getUsername();

    String getId();

    String getBirthday();

    String getEmail();

    String getFullName();

    String getProfilePictureUrl();

    FacebookSigninResultType getResultType();

    String getGender();
}
