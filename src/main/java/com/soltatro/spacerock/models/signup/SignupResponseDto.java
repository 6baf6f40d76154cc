package com.soltatro.spacerock.models.signup;

import java.io.Serializable;

/**
 * A class for user sign-up response information 
 */
public final class SignupResponseDto implements Serializable
{
    /**
     * Serial Version UID
     */
    private static final long serialVersionUID = 1L;

    /**
     * Kept as a plain String; this class does not parse it into SignupStatus.
     */
    public String code;

    public String message;
}
