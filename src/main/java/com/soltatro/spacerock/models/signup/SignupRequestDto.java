/*
 * Carries everything a sign-up posts to account/signup; SignupProviderImpl passes the object
 * itself to postJson, so the public fields make up the body. The birth date is split into three
 * int fields that default to 0 when unset, and provider through externallyFetchedData hold details
 * for a sign-up through an external provider.
 */
package com.soltatro.spacerock.models.signup;

import com.soltatro.spacerock.models.accounts.AuthenticationProvider;

import java.io.Serializable;

/**
 * A class for user sign-up request information 
 */
public final class SignupRequestDto implements Serializable
{
    /**
     * Serial Version UID
     */
    private static final long serialVersionUID = 1L;

    public String username;

    public String fullName;

    public String email;

    public String password;

    public Gender gender;

    public String preferredCulture;

    public String alternateName;

    public int birthDay;

    public int birthMonth;

    public int birthYear;

    public String referralUri;

    public String invitationToken;
    public String profilePhotoUrl;

    public AuthenticationProvider provider;

    public String externalId;

    public String token;

    public String externalTokenSecret;

    public String externallyFetchedData;

}
