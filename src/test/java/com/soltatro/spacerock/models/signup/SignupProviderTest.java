/*
 * Checks SignupProviderImpl against Mockito mocks of ApiClient and ApiResponse, so no request
 * leaves the test. Each test stubs postJson to return an already completed Task holding the mocked
 * response and stubs getJsonObject to return a prepared DTO. It then asserts that the provider's
 * task yields that same instance and that each mock was called once. The username and email tests
 * also capture the map the provider builds, to check its single key and value.
 */
package com.soltatro.spacerock.models.signup;

import static org.mockito.Matchers.eq;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.ApiResponse;

import java.util.HashMap;

import org.mockito.ArgumentCaptor;
import org.mockito.Mock;
import org.mockito.MockitoAnnotations;

/**
 * Test SignupProviderImpl 
 */
public class SignupProviderTest extends MySpaceTestCase
{
    /**
     * The {@code SignupProviderImpl} to be tested.
     */
    private SignupProvider target;

    /**
     * The {@code ApiClient}.
     */
    @Mock
    private ApiClient apiClient;

    /**
     * The {@code ApiResponse}.
     */
    @Mock
    private ApiResponse response;

    /**
     * Initializes a new {@code SignupProviderTest}
     */
    public SignupProviderTest()
    {
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setUp() throws Exception
    {
        super.setUp();
        // initMocks fills the @Mock fields and has to run before the next line, or the provider
        // would be built with a null client.
        MockitoAnnotations.initMocks(this);
        this.target = new SignupProviderImpl(this.apiClient);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void tearDown() throws Exception
    {
        super.tearDown();
    }

    /**
     * Verifies that the TestSignUp operation works correctly.
     */
    public void testSignUp()
    {
        SignupRequestDto request = new SignupRequestDto();
        SignupResponseDto responseDto = new SignupResponseDto();

        // Task.getCompleted gives a task already holding the mocked response, so the provider's
        // continuation has a value to work on without a real request.
        doReturn(Task.getCompleted(ApiResponse.class, this.response)).when(this.apiClient)
                .postJson(
                        ("account/signup"),
                        request);
        doReturn(responseDto).when(this.response).getJsonObject(SignupResponseDto.class);
        // assertSame, not assertEquals, proves the provider returns exactly the object
        // getJsonObject produced rather than one of its own.
        assertSame(responseDto, this.target.signUp(request).getValue());
        verify(this.apiClient, times(1)).postJson(
                ("account/signup"),
                request);
        verify(this.response, times(1)).getJsonObject(SignupResponseDto.class);
    }

    /**
     * Verifies that the testValidateUsername operation works correctly.
     */
    public void testValidateUsername()
    {
        String username = "euathoesnuhaea";
        UsernameValidationResponseDto responseDto = new UsernameValidationResponseDto();
        // The map is created inside validateUsername, so the test cannot hold it beforehand; the
        // captor records whatever object is posted.
        ArgumentCaptor<Object> requestCaptor = ArgumentCaptor.forClass(Object.class);
        // Once one argument uses a matcher, Mockito requires matchers for all of them, hence eq on
        // the path.
        doReturn(Task.getCompleted(ApiResponse.class, this.response)).when(this.apiClient).postJson(
                eq("account/validateusername"),
                requestCaptor.capture());
        doReturn(responseDto).when(this.response).getJsonObject(UsernameValidationResponseDto.class);
        assertSame(responseDto, this.target.validateUsername(username).getValue());
        @SuppressWarnings("unchecked")
        HashMap<String, String> request = (HashMap<String, String>) requestCaptor.getValue();
        // A size of 1 shows no key is sent besides username.
        assertEquals(1, request.size());
        assertEquals(username, request.get("username"));
        // eq(request) matches by HashMap equality with the captured map, so this verifies that the
        // same one-entry body went out exactly once.
        verify(this.apiClient, times(1)).postJson(
                eq("account/validateusername"),
                eq(request));
        verify(this.response, times(1)).getJsonObject(UsernameValidationResponseDto.class);
    }


    /**
     * Verifies that the testValidatePassword operation works correctly.
     */
    public void testValidatePassword()
    {
        PasswordValidationResponseDto responseDto = new PasswordValidationResponseDto();
        PasswordValidationRequestDto request = new PasswordValidationRequestDto();
        // For a DTO without an equals override, eq(request) matches only this same instance.
        doReturn(Task.getCompleted(ApiResponse.class, this.response)).when(this.apiClient).postJson(
                eq("account/validatepassword"),
                eq(request));
        doReturn(responseDto).when(this.response).getJsonObject(PasswordValidationResponseDto.class);
        assertSame(responseDto, this.target.validatePassword(request).getValue());
        verify(this.apiClient, times(1)).postJson(
                eq("account/validatepassword"),
                eq(request));
        verify(this.response, times(1)).getJsonObject(PasswordValidationResponseDto.class);
    }

    /**
     * Verifies that the testValidateEmail operation works correctly.
     */
    public void testValidateEmail()
    {
        // The value is not a well-formed address; the provider checks only for null, so it is
        // passed through unchanged and the captured map must hold it as is.
        String email = "euaoeua.'p,.";
        EmailValidationResponseDto responseDto = new EmailValidationResponseDto();
        ArgumentCaptor<Object> requestCaptor = ArgumentCaptor.forClass(Object.class);
        doReturn(Task.getCompleted(ApiResponse.class, this.response)).when(this.apiClient).postJson(
                eq("account/validateemail"),
                requestCaptor.capture());
        doReturn(responseDto).when(this.response).getJsonObject(EmailValidationResponseDto.class);
        assertSame(responseDto, this.target.validateEmail(email).getValue());
        @SuppressWarnings("unchecked")
        HashMap<String, String> request = (HashMap<String, String>) requestCaptor.getValue();
        assertEquals(1, request.size());
        assertEquals(email, request.get("email"));
        verify(this.apiClient, times(1)).postJson(
                eq("account/validateemail"),
                eq(request));
        verify(this.response, times(1)).getJsonObject(EmailValidationResponseDto.class);
    }
}
