/*
 * Sends each sign-up step to the account service through the injected ApiClient and turns its
 * reply into a typed DTO. Every method rejects a null argument, posts a JSON body to a fixed
 * account path, and chains a continuation through continueOnSuccessWith on
 * ExecutionLocale.CURRENT_THREAD that asks the ApiResponse for the matching DTO class. Signup and
 * password checks post the caller's DTO as is, while username and email checks wrap the single
 * string in a one-entry map. The class holds no state beyond the client, so the calls may be made
 * in any order.
 */
package com.soltatro.spacerock.models.signup;

import com.google.inject.Inject;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.ApiResponse;

import java.util.HashMap;

/**
 * Implements sign-up models and services.
 */
final class SignupProviderImpl implements SignupProvider
{
    /**
     * The API client
     */
    private final ApiClient apiClient;

    /**
     * Initializes a new {@code SignupProviderImpl}
     * 
     * @param apiClient
     *            The API client
     * 
     */
    @Inject
    public SignupProviderImpl(ApiClient apiClient)
    {
        // Guice supplies the client through the @Inject constructor, and every request method goes
        // through this one instance.
        this.apiClient = apiClient;
    }

    /**
     * Creates the account for the provided account information.
     * 
     * @param request
     *            The account sign-up request containing user information
     * @return A task that yields the signup response.
     * @throws IllegalArgumentException
     *             The argument request is required.
     */
    @Override
    public Task<SignupResponseDto> signUp(SignupRequestDto request)
    {
        // The check runs before any call to the client, so a missing request throws at once on the
        // caller's thread instead of being carried by a returned task.
        if (request == null)
        {
            throw new IllegalArgumentException("The argument request is required.");
        }
        // The DTO itself is handed to postJson as the body, so its public fields decide what is
        // sent; the continuation then reads the reply as SignupResponseDto.
        return this.apiClient
                .postJson("account/signup", request)
                .continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD, SignupResponseDto.class,
                        new ContinuationLogic<ApiResponse, SignupResponseDto>()
                {
                    @Override
                    public SignupResponseDto run(Task<ApiResponse> antecedent)
                    {
                        // getValue takes the ApiResponse held by the finished post task, and
                        // getJsonObject builds the DTO of the given class from it.
                        return antecedent.getValue().getJsonObject(SignupResponseDto.class);
                    }
                });
    }

    /**
     * Validates the specified username.
     * 
     * @param username
     *            The suggested username
     * @return A task that yields the username validation response, including availability and suggestions.
     * @throws IllegalArgumentException
     *             The argument username is required.
     */
    @Override
    public Task<UsernameValidationResponseDto> validateUsername(String username)
    {
        // Only null is rejected; an empty username is still posted and left to the service to
        // judge.
        if (username == null)
        {
            throw new IllegalArgumentException("The argument username is required.");
        }
        // postJson receives a map with exactly one entry, username mapped to the given value; the
        // test checks both the size of 1 and that value.
        HashMap<String, String> request = new HashMap<String, String>(1);
        request.put("username", username);
        return this.apiClient
                .postJson("account/validateusername", request)
                .continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD, UsernameValidationResponseDto.class,
                        new ContinuationLogic<ApiResponse, UsernameValidationResponseDto>()
                        {
                            @Override
                            public UsernameValidationResponseDto run(Task<ApiResponse> antecedent)
                            {
                                return antecedent.getValue().getJsonObject(UsernameValidationResponseDto.class);
                            }
                        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Task<PasswordValidationResponseDto> validatePassword(PasswordValidationRequestDto request)
    {
        if (request == null)
        {
            // Only the request object is checked; its fields, including password, may be null and
            // are posted as they are.
            throw new IllegalArgumentException("The argument password is required.");
        }

        // Unlike the username and email checks, the whole request DTO is posted, so email,
        // fullName, username and password travel together in one body.
        return this.apiClient
                .postJson("account/validatepassword", request)
                .continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD, PasswordValidationResponseDto.class,
                        new ContinuationLogic<ApiResponse, PasswordValidationResponseDto>()
                        {
                            @Override
                            public PasswordValidationResponseDto run(Task<ApiResponse> antecedent)
                            {
                                return antecedent.getValue().getJsonObject(PasswordValidationResponseDto.class);
                            }
                        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Task<EmailValidationResponseDto> validateEmail(String email)
    {
        // As with username, only null is rejected before the post.
        if (email == null)
        {
            throw new IllegalArgumentException("The argument email is required.");
        }

        // Same one-entry shape as validateUsername but keyed email; the test captures this map and
        // checks its size is 1 and its value is the passed email.
        HashMap<String, String> request = new HashMap<String, String>(1);
        request.put("email", email);

        return this.apiClient
                .postJson("account/validateemail", request)
                .continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD, EmailValidationResponseDto.class,
                        new ContinuationLogic<ApiResponse, EmailValidationResponseDto>()
                        {
                            @Override
                            public EmailValidationResponseDto run(Task<ApiResponse> antecedent)
                            {
                                // Same parse step as the other three methods, differing only in
                                // the target class.
                                return antecedent.getValue().getJsonObject(EmailValidationResponseDto.class);
                            }
                        });
    }
}
