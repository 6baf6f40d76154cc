package com.soltatro.spacerock.models.signup;

import java.io.Serializable;

/**
 * A class for username validation response information 
 * Is Available: Indicates whether this username is available for any new account
 * Is Valid: Indicates whether this username is valid, based on syntax only
 * Is Unowned Profile: Indicates whether this username represents an unowned profile 
 * Suggestions: Array of alternative valid, available usernames based on the one passed in 
 * Message: User displayable string of either UI validation errors or suggestions
 */
public final class UsernameValidationResponseDto implements Serializable
{
    /**
     * Serial Version UID
     */
    private static final long serialVersionUID = 1L;

    /**
     * The boolean flags are false when their keys are absent from the reply.
     */
    public boolean isAvailable;

    public boolean isValid;

    public boolean isUnownedProfile;

    /**
     * Null when the reply omits the key; the sample in the test holds one entry.
     */
    public String[] suggestions;

    public String message;
}
