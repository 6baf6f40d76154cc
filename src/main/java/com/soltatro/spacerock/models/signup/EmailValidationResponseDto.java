package com.soltatro.spacerock.models.signup;

/**
 * Body of the account/validateemail response; field names must equal the service's JSON keys.
 */
public final class EmailValidationResponseDto
{
    /*
    {
        "validationResult": "InvalidEmailFormat",
        "message": "This email address is invalid. Try something more like yourname@domain.com."
    }
    */
    public EmailValidationResult validationResult;

    public String message;
}
