package com.soltatro.spacerock.models.signup;

import java.io.Serializable;

/**
 * Body of the account/validatepassword response, in the shape of the sample below.
 */
public final class PasswordValidationResponseDto implements Serializable
{
    /**
     * Serial Version UID
     */
    private static final long serialVersionUID = 1L;

    /*
     {
        "meetsRequirements": false,
        "strengthLevel": 0,
        "strengthCategory": "Unacceptable",
        "message": "Your password is too short, try using numbers, letters, and special characters.",
        "validationError": "TooShort"
    }
    */

    public boolean meetsRequirements;

    /**
     * Stays 0 when the key is absent, the same as the sample's value, so 0 alone does not show the
     * key was sent.
     */
    public int strengthLevel;

    public PasswordStrengthCategory strengthCategory;

    public String message;

    public PasswordPolicyValidationError validationError;
}
