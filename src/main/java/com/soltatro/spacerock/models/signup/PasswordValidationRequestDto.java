package com.soltatro.spacerock.models.signup;

/**
 * Model for Password validation request
 */
public class PasswordValidationRequestDto
{
    /**
     * Only the request object itself is null-checked before posting; these fields are sent as set.
     */
    public String email;

    public String fullName;

    public String username;

    public String password;
}
