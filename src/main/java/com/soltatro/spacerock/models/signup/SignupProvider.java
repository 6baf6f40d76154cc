package com.soltatro.spacerock.models.signup;

import com.soltatro.android.threading.Task;

/**
 * In SignupProviderImpl, a null argument throws IllegalArgumentException at once on the caller's
 * thread, before any request is posted; empty strings are passed through. Every call posts a new
 * request, and nothing is cached.
 */
public interface SignupProvider
{
    /**
     * Creates the account for the provided account information.
     * 
     * @param request
     *            The account sign-up request containing user information
     * @return A task that yields the signup response.
     * @throws IllegalArgumentException
     *             The argument request is required.
     */
    Task<SignupResponseDto> signUp(SignupRequestDto request);

    /**
     * Validates the specified username.
     * 
     * @param username
     *            The suggested username
     * @return A task that yields the username validation response, including availability and suggestions.
     * @throws IllegalArgumentException
     *             The argument username is required.
     */
    Task<UsernameValidationResponseDto> validateUsername(String username);

    /**
     * Validates the specified password
     * 
     * @param request
     *            The password validation request with password and username
     * @return A task that yields the validation response with information about password strength, etc
     * @throws IllegalArgumentException
     *             The argument password is required.
     */
    Task<PasswordValidationResponseDto> validatePassword(PasswordValidationRequestDto request);

    /**
     * Validates the specified email
     * 
     * @param email
     *            The suggested email
     * @return A task that yields the validation response including possible reason for an invalid e-mail address
     * @throws IllegalArgumentException
     *             The argument email is required.
     */
    Task<EmailValidationResponseDto> validateEmail(String email);
}
