/*
 * Unit tests for the email sign-up view model, run against mocked collaborators. Server-backed
 * checks, validation, sign-up, session checks, navigation and error handling are all mocks, and
 * each stub returns a task that is already completed or faulted. Each test builds its own model in
 * setUp, drives its properties and commands, and then checks which collaborator calls were made
 * and what ended up in the captured request objects. The tests cover per-field validation, when
 * sign-up is enabled, the sign-up command's success, validation-failure, rejection,
 * missing-session and exception paths, and saving and restoring state.
 */
package com.soltatro.spacerock.signup;

import android.content.res.Resources;
import android.os.Bundle;

import com.soltatro.android.json.JsonSerializer;
import com.soltatro.android.mvvm.Property;
import com.soltatro.android.mvvm.PropertyValidationResult;
import com.soltatro.android.mvvm.ValidationErrorList;
import com.soltatro.android.mvvm.ValidationResults;
import com.soltatro.android.mvvm.Validator;
import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.mvvm.errorhandling.ErrorHandler;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.dialogs.DialogProvider;
import com.soltatro.spacerock.models.accounts.AuthenticationProvider;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.core.SessionCheckResult;
import com.soltatro.spacerock.models.images.ImageDownloader;
import com.soltatro.spacerock.models.signup.EmailValidationResponseDto;
import com.soltatro.spacerock.models.signup.EmailValidationResult;
import com.soltatro.spacerock.models.signup.Gender;
import com.soltatro.spacerock.models.signup.PasswordPolicyValidationError;
import com.soltatro.spacerock.models.signup.PasswordValidationRequestDto;
import com.soltatro.spacerock.models.signup.PasswordValidationResponseDto;
import com.soltatro.spacerock.models.signup.SignupProvider;
import com.soltatro.spacerock.models.signup.SignupRequestDto;
import com.soltatro.spacerock.models.signup.SignupResponseDto;
import com.soltatro.spacerock.models.signup.UsernameValidationResponseDto;
import com.soltatro.spacerock.navigation.NavigationTarget;
import com.soltatro.spacerock.navigation.Navigator;

import java.util.List;

import org.joda.time.DateTime;
import org.mockito.ArgumentCaptor;
import org.mockito.Mock;
import org.mockito.MockitoAnnotations;

import static org.mockito.Matchers.any;
import static org.mockito.Matchers.anyInt;
import static org.mockito.Matchers.anyString;
import static org.mockito.Matchers.eq;
import static org.mockito.Matchers.notNull;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

/**
 * Generic mock fields such as the view logic and list mocks, and matchers like
 * any(Property.class), raise unchecked-conversion warnings, which this annotation silences for the
 * whole class.
 */
@SuppressWarnings("unchecked")
public class EmailSignupViewModelTest extends MySpaceTestCase {
    /**
     * Built again in every setUp, so mock invocation counts and property values never carry over
     * from one test to the next.
     */
    private EmailSignupViewModel target;

    @Mock private SignupProvider signupProvider;
    @Mock private Resources resources;
    @Mock private SignupMapper mapper;
    @Mock private ViewModelSerializer serializer;
    @Mock private JsonSerializer jsonSerializer;
    @Mock private Validator validator;
    @Mock private Session session;
    @Mock private Navigator navigator;
    @Mock private ErrorHandler errorHandler;
    @Mock private DialogProvider dialogProvider;
    @Mock private ApiClient apiClient;
    @Mock private ImageDownloader imageLoaderFromUrl;
    /**
     * Installed into the model's toggleProgress hook so that progress toggling during sign-up
     * calls a mock and does nothing.
     */
    @Mock private ViewLogic<Boolean, Void> toggleProgressLogic;
    /**
     * Installed into the model's highlight hook, so tests can check which property, if any,
     * sign-up asks to highlight.
     */
    @Mock private ViewLogic<Property, Void> highlightFirstInvalidPropertyLogic;
    /**
     * Returned inside a completed task from validator.validate, and its isValid stub chooses
     * between the submit path and the highlight path.
     */
    @Mock private ValidationResults validationResults;
    @Mock private List<PropertyValidationResult> propertyValidationResults;
    @Mock private PropertyValidationResult propertyValidationResult;
    /**
     * Wrapped in a faulted task for the provider-exception test. The third-party test replaces it
     * with a real Exception before calling the shared helper.
     */
    @Mock private Exception exception;

    private ValidationErrorList errorList;
    private Bundle bundle;
    /**
     * Values entered into the form. The sign-up tests assert that each one reaches the captured
     * request DTO unchanged.
     */
    private String key, username, password, fullName, email, errorMessage;
    private DateTime birthDate;
    /**
     * Passed to gender.setValue and matched exactly by the mapGenderFromIndex stub, so the mapped
     * Gender comes only from that stub.
     */
    private int genderIndex;
    private Gender gender;
    /**
     * Its code stays null, and the tests treat a null code as a successful sign-up that goes on to
     * the session check.
     */
    private SignupResponseDto signupResponseSuccess;
    /**
     * A non-null code marks a rejection, and the rejection test expects its message to be shown
     * through the dialog provider.
     */
    private SignupResponseDto signupResponseFailure;

    /**
     * The session check returns this when a session exists, which lets the success path navigate
     * to the stream.
     */
    @Mock
    private SessionCheckResult sessionCheckResultFound;

    /**
     * The session check returns this when no session is found, which sends the flow to error
     * reporting and a retry prompt.
     */
    @Mock
    private SessionCheckResult sessionCheckResultNotFound;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        // Must come before the constructor call below, because until initMocks runs every @Mock
        // field is still null and the model would receive nulls.
        MockitoAnnotations.initMocks(this);
        key = "ethuasenohuaseoua";
        bundle = new Bundle();
        username = "ethuaneohuaeuha";
        password = "tehauntehausheosuahesa";
        fullName = "thesnuaheostuhaeosa";
        email = "ehuatnseohush.,'spnh";
        // The assertions take year, month and day from this same value, so the tests don't depend
        // on the time of day they run.
        birthDate = DateTime.now();
        genderIndex = 333;
        gender = Gender.NOT_APPLICABLE;
        errorMessage = "ethuantoeusahtps.',p";

        // Setup shared response
        this.signupResponseSuccess = new SignupResponseDto();
        signupResponseSuccess.code = null;
        this.signupResponseFailure = new SignupResponseDto();
        signupResponseFailure.code = "eatuheuahesa";
        signupResponseFailure.message ="ethauenohuaseohtuasoe";

        // Set up use case results
        doReturn(true).when(sessionCheckResultFound).sessionExists();
        doReturn(false).when(sessionCheckResultNotFound).sessionExists();

        // The constructor already calls into the mapper. testAvailableGenders relies on
        // populateGenderNames running exactly once here.
        target = new EmailSignupViewModel(signupProvider, resources, mapper, serializer, validator, session, navigator, errorHandler, dialogProvider, apiClient, imageLoaderFromUrl, jsonSerializer);

        // Both logic hooks are replaced before any command runs. Without them, sign-up would call
        // into real view logic that has no view attached.
        target.highlightFirstInvalidProperty.setLogic(highlightFirstInvalidPropertyLogic);
        target.toggleProgress.setLogic(toggleProgressLogic);
    }

    @Override
    protected void tearDown() throws Exception {
        // Only calls the base teardown, because each test builds fresh state in setUp.
        super.tearDown();
    }

    public void testFullName() {
        // Verify full name field is required
        assertNotNull(target.fullName);
        // validate(resources, false) yields a result whose value is the error list. An empty field
        // gives exactly one "required" error.
        assertEquals(1, target.fullName.validate(resources, false).getValue().size()); // 1 error for no value
        target.fullName.setValue("xxx");
        assertEquals(0, target.fullName.validate(resources, false).getValue().size()); // No error
    }

    public void testUsername() {
        // Verify username field is required and validated by server
        assertNotNull(target.username);
        // An empty username fails locally with one error, and the next two checks prove that
        // neither the server nor string resources were consulted.
        assertEquals(1, target.username.validate(resources, false).getValue().size()); // 1 error for no value
        verify(signupProvider, never()).validateUsername(any(String.class));
        verify(resources, never()).getString(anyInt());
        target.username.setValue(username);
        final UsernameValidationResponseDto validResponse = new UsernameValidationResponseDto();
        validResponse.isValid = true;
        validResponse.isAvailable = true;
        final UsernameValidationResponseDto invalidResponse = new UsernameValidationResponseDto();
        invalidResponse.isValid = false;
        invalidResponse.isAvailable = true;
        final UsernameValidationResponseDto unavailableResponse = new UsernameValidationResponseDto();
        unavailableResponse.isValid = true;
        unavailableResponse.isAvailable = false;
        // A completed task lets validate read the server answer synchronously. Here isValid is
        // false, so one error is expected.
        doReturn(Task.getCompleted(UsernameValidationResponseDto.class, invalidResponse)).when(signupProvider).validateUsername(username);
        // Returns a recognisable string so the test can confirm the error message comes from the
        // username_invalid resource.
        doReturn("username_invalid").when(resources).getString(R.string.username_invalid);
        errorList = target.username.validate(resources, false).getValue();
        assertEquals(1, errorList.size());
        // Mock counts add up over the whole method: after the first, second and third validate,
        // validateUsername has been seen 1, 2 and 3 times.
        verify(signupProvider, times(1)).validateUsername(username);
        assertEquals("username_invalid", errorList.get(0).getMessage());
        verify(resources, times(1)).getString(R.string.username_invalid);
        // Test successful call
        doReturn(Task.getCompleted(UsernameValidationResponseDto.class, validResponse)).when(signupProvider).validateUsername(username);
        // With isValid and isAvailable both true, the server answer adds no errors.
        errorList = target.username.validate(resources, false).getValue();
        assertEquals(0, errorList.size());
        verify(signupProvider, times(2)).validateUsername(username);
        // Test request for unavailable username
        doReturn(Task.getCompleted(UsernameValidationResponseDto.class, unavailableResponse)).when(signupProvider).validateUsername(username);
        doReturn("username_not_available").when(resources).getString(R.string.username_not_available);
        errorList = target.username.validate(resources, false).getValue();
        assertEquals(1, errorList.size());
        verify(signupProvider, times(3)).validateUsername(username);
        assertEquals("username_not_available", errorList.get(0).getMessage());
        verify(resources, times(1)).getString(R.string.username_not_available);
    }

    public void testEmail() {
        // Verify email field is required and validated by server
        assertNotNull(target.email);
        // As with username, an empty email fails with one error without calling the server or the
        // mapper.
        assertEquals(1, target.email.validate(resources, false).getValue().size()); // 1 error for no value
        verify(signupProvider, never()).validateEmail(any(String.class));
        verify(mapper, never()).map(any(EmailValidationResult.class));
        target.email.setValue(email);
        final EmailValidationResponseDto validResponse = new EmailValidationResponseDto();
        validResponse.validationResult = EmailValidationResult.SUCCESS;
        final EmailValidationResponseDto invalidResponse = new EmailValidationResponseDto();
        invalidResponse.validationResult = EmailValidationResult.FAILED_BLACKLISTED_EMAIL;
        doReturn(Task.getCompleted(EmailValidationResponseDto.class, invalidResponse)).when(signupProvider).validateEmail(email);
        // For a failed email result, the error text comes from mapper.map, so the stub's return
        // value must show up as the message.
        doReturn("aaa").when(mapper).map(invalidResponse.validationResult);
        errorList = target.email.validate(resources, false).getValue();
        assertEquals(1, errorList.size());
        verify(signupProvider, times(1)).validateEmail(email);
        assertEquals("aaa", errorList.get(0).getMessage());
        verify(mapper, times(1)).map(invalidResponse.validationResult);
        // Test successful call
        doReturn(Task.getCompleted(EmailValidationResponseDto.class, validResponse)).when(signupProvider).validateEmail(email);
        errorList = target.email.validate(resources, false).getValue();
        assertEquals(0, errorList.size());
        verify(signupProvider, times(2)).validateEmail(email);
        // Still one mapper call after both validations, so the SUCCESS response produced no
        // message lookup.
        verify(mapper, times(1)).map(any(EmailValidationResult.class));
    }

    public void testPassword() {
        assertNotNull(target.password);
        // An empty password gives one local error, and neither password validation nor
        // policy-error mapping has been called yet.
        assertEquals(1, target.password.validate(resources, false).getValue().size()); // 1 error for no value
        verify(signupProvider, never()).validatePassword(any(PasswordValidationRequestDto.class));
        verify(mapper, never()).map(any(PasswordPolicyValidationError.class));
        target.password.setValue(password);
        // The other form fields are filled because the password request sent to the server also
        // carries username, full name and email.
        target.username.setValue("euatneohuas");
        target.email.setValue("tehuasehasu");
        target.fullName.setValue("h.ph'.hps");
        final PasswordValidationResponseDto validResponse = new PasswordValidationResponseDto();
        validResponse.meetsRequirements = true;
        final PasswordValidationResponseDto invalidResponse = new PasswordValidationResponseDto();
        invalidResponse.meetsRequirements = false;
        invalidResponse.validationError = PasswordPolicyValidationError.CONTAINS_COMMON_PATTERN;
        final ArgumentCaptor<PasswordValidationRequestDto> requestCaptor = ArgumentCaptor.forClass(PasswordValidationRequestDto.class);
        // Using the captor inside the stub both matches any request and records it, so the test
        // can check the DTO the model built.
        doReturn(Task.getCompleted(PasswordValidationResponseDto.class, invalidResponse)).when(signupProvider).validatePassword(requestCaptor.capture());
        doReturn("aaa").when(mapper).map(invalidResponse.validationError);
        errorList = target.password.validate(resources, false).getValue();
        assertEquals(1, errorList.size());
        assertNotNull(requestCaptor.getValue());
        // The request must hold the entered password and the current values of the other three
        // fields, read from the model's properties.
        assertEquals(this.password, requestCaptor.getValue().password);
        assertEquals(target.username.getValue(), requestCaptor.getValue().username);
        assertEquals(target.fullName.getValue(), requestCaptor.getValue().fullName);
        assertEquals(target.email.getValue(), requestCaptor.getValue().email);
        // times(1) with the captured request confirms one call with that exact DTO.
        verify(signupProvider, times(1)).validatePassword(requestCaptor.getValue());
        assertEquals("aaa", errorList.get(0).getMessage());
        verify(mapper, times(1)).map(invalidResponse.validationError);
        // Test successful call
        doReturn(Task.getCompleted(PasswordValidationResponseDto.class, validResponse)).when(signupProvider).validatePassword(requestCaptor.capture());
        errorList = target.password.validate(resources, false).getValue();
        assertEquals(0, errorList.size());
        assertNotNull(requestCaptor.getValue());
        assertEquals(this.password, requestCaptor.getValue().password);
        assertEquals(target.username.getValue(), requestCaptor.getValue().username);
        assertEquals(target.fullName.getValue(), requestCaptor.getValue().fullName);
        assertEquals(target.email.getValue(), requestCaptor.getValue().email);
        // This second count of one passes only if the new captured request doesn't match the first
        // by equals, so each validation builds its own request.
        verify(signupProvider, times(1)).validatePassword(requestCaptor.getValue());
        // The policy-error mapper ran only for the failing response, so a passing password
        // produces no message lookup.
        verify(mapper, times(1)).map(any(PasswordPolicyValidationError.class));
    }

    public void testBirthDate() {
        assertNotNull(target.birthDate);
        // An unset birth date gives one required error, and any date value clears it.
        assertEquals(1, target.birthDate.validate(resources, false).getValue().size()); // 1 error for no value
        target.birthDate.setValue(DateTime.now());
        assertEquals(0, target.birthDate.validate(resources, false).getValue().size()); // No error
    }

    public void testGender() {
        assertNotNull(target.gender);
        // Gender uses an index: both unset and index 0 count as no selection, and index 1 is the
        // first value that passes.
        assertEquals(1, target.gender.validate(resources, false).getValue().size()); // 1 error for no selection
        target.gender.setValue(0);
        assertEquals(1, target.gender.validate(resources, false).getValue().size()); // 1 error for no selection
        target.gender.setValue(1);
        assertEquals(0, target.gender.validate(resources, false).getValue().size()); // No error
    }

    public void testProfileImagePath() {
        assertNotNull(target.profileImagePath);
        // The profile image path is optional, so even an empty value yields no errors.
        assertEquals(0, target.profileImagePath.validate(resources, false).getValue().size());
    }

    public void testAvailableGenders() {
        assertNotNull(target.availableGenders);
        // The constructor must have handed the availableGenders list to the mapper exactly once to
        // fill in the display names.
        verify(mapper, times(1)).populateGenderNames(target.availableGenders.getList());
    }

    public void testSignUpEnabled() {
        // signUpEnabled depends only on values having been entered. Each setValue below leaves it
        // false until the last of the six required fields is set.
        assertFalse(target.signUpEnabled.getValue());
        target.fullName.setValue("etuhaoesuha");
        assertFalse(target.signUpEnabled.getValue());
        target.username.setValue("etuhaoesuha");
        assertFalse(target.signUpEnabled.getValue());
        target.email.setValue("etuhaoesuha");
        assertFalse(target.signUpEnabled.getValue());
        target.password.setValue("etuhaoesuha");
        assertFalse(target.signUpEnabled.getValue());
        // Index 2 counts as a selection here, and birthDate is the last missing field, so the flag
        // turns true only after the next line.
        target.gender.setValue(2);
        assertFalse(target.signUpEnabled.getValue());
        target.birthDate.setValue(DateTime.now());
        assertTrue(target.signUpEnabled.getValue());
    }

    public void testSignUpSuccess() {
        target.fullName.setValue(this.fullName);
        target.username.setValue(this.username);
        target.password.setValue(this.password);
        target.birthDate.setValue(this.birthDate);
        target.gender.setValue(this.genderIndex);
        target.email.setValue(this.email);
        doReturn(true).when(validationResults).isValid();
        // The stub matches only when the validator receives these seven properties in exactly this
        // order. Any other order gets Mockito's default null, and the command can't go on.
        doReturn(Task.getCompleted(ValidationResults.class, validationResults)).when(validator).validate(target.profileImagePath, target.fullName, target.username, target.password, target.email, target.birthDate, target.gender);
        doReturn(gender).when(mapper).mapGenderFromIndex(genderIndex);
        final ArgumentCaptor<SignupRequestDto> requestCaptor = ArgumentCaptor.forClass(SignupRequestDto.class);
        // The captor records the request the model builds, and the completed task holds a response
        // with a null code, meaning success.
        doReturn(Task.getCompleted(SignupResponseDto.class, signupResponseSuccess)).when(signupProvider).signUp(requestCaptor.capture());
        doReturn(Task.getCompleted(SessionCheckResult.class, sessionCheckResultFound)).when(session).check();
        doReturn(Task.getCompleted(Void.class, null)).when(navigator).navigate(NavigationTarget.STREAM);
        // execute starts the sign-up chain and waitForCompletion blocks until every chained task
        // has settled, so the checks below see the final state.
        target.signUp.execute(null).waitForCompletion();
        SignupRequestDto request = requestCaptor.getValue();
        verify(validator, times(1)).validate(target.profileImagePath, target.fullName, target.username, target.password, target.email, target.birthDate, target.gender);
        verify(validationResults, times(1)).isValid();
        // Gender is converted from the selected index only after validation passes, and only for
        // the request.
        verify(mapper, times(1)).mapGenderFromIndex(genderIndex);
        verify(signupProvider, times(1)).signUp(request);
        // Success plus a found session must end on the stream screen, with no highlighting, error
        // reporting or retry prompt.
        verify(navigator, times(1)).navigate(NavigationTarget.STREAM);
        verify(highlightFirstInvalidPropertyLogic, never()).execute(any(Property.class));
        verify(errorHandler, never()).reportError(any(String.class), any(Throwable.class));
        verify(errorHandler, never()).requestRetry(Void.class, com.soltatro.spacerock.R.string.signup_retry_request, target.signUp, null);
        assertEquals(this.username, request.username);
        assertEquals(this.password, request.password);
        assertEquals(this.fullName, request.fullName);
        // The birth date is split into separate year, month and day fields of the request. Joda
        // month numbers start at 1.
        assertEquals(birthDate.getYear(), request.birthYear);
        assertEquals(birthDate.getMonthOfYear(), request.birthMonth);
        assertEquals(birthDate.getDayOfMonth(), request.birthDay);
        assertEquals(gender, request.gender);
        assertEquals(email, request.email);
        // The email flow must set the request's provider to this constant, since no provider was
        // pre-populated.
        assertEquals(AuthenticationProvider.MYSPACE, request.provider);
    }

    public void testSignUpValidationFailure() {
        target.fullName.setValue(this.fullName);
        target.username.setValue(this.username);
        target.password.setValue(this.password);
        target.birthDate.setValue(this.birthDate);
        target.gender.setValue(this.genderIndex);
        target.email.setValue(this.email);
        // A failed validation sends the command down the highlight path, which reads only the
        // first property result.
        doReturn(false).when(validationResults).isValid();
        doReturn(propertyValidationResults).when(validationResults).getResults();
        // Only index 0 is stubbed, so the model is expected to highlight the first invalid
        // property and no other.
        doReturn(propertyValidationResult).when(propertyValidationResults).get(0);
        doReturn(target.password).when(propertyValidationResult).getProperty();
        doReturn(Task.getCompleted(ValidationResults.class, validationResults)).when(validator).validate(target.profileImagePath, target.fullName, target.username, target.password, target.email, target.birthDate, target.gender);
        doReturn(gender).when(mapper).mapGenderFromIndex(genderIndex);
        target.signUp.execute(null).waitForCompletion();

        verify(validator, times(1)).validate(target.profileImagePath, target.fullName, target.username, target.password, target.email, target.birthDate, target.gender);
        verify(validationResults, times(1)).isValid();
        verify(validationResults, times(1)).getResults();
        verify(propertyValidationResults, times(1)).get(0);
        verify(propertyValidationResult, times(1)).getProperty();
        // When validation fails, no gender mapping, no sign-up request and no navigation may
        // happen.
        verify(mapper, never()).mapGenderFromIndex(anyInt());
        verify(signupProvider, never()).signUp(any(SignupRequestDto.class));
        verify(navigator, never()).navigate(any(NavigationTarget.class));
        // The property returned by the first result, here password, is the one passed to the
        // highlight logic.
        verify(highlightFirstInvalidPropertyLogic, times(1)).execute(target.password);
    }

    public void testSignUpRejection() {
        target.fullName.setValue(this.fullName);
        target.username.setValue(this.username);
        target.password.setValue(this.password);
        target.birthDate.setValue(this.birthDate);
        target.gender.setValue(this.genderIndex);
        target.email.setValue(this.email);
        doReturn(true).when(validationResults).isValid();
        doReturn(Task.getCompleted(ValidationResults.class, validationResults)).when(validator).validate(target.profileImagePath, target.fullName, target.username, target.password, target.email, target.birthDate, target.gender);
        doReturn(gender).when(mapper).mapGenderFromIndex(genderIndex);
        final ArgumentCaptor<SignupRequestDto> requestCaptor = ArgumentCaptor.forClass(SignupRequestDto.class);
        // The response carries a non-null code and a message, so the server has rejected the
        // sign-up even though the task completed normally.
        doReturn(Task.getCompleted(SignupResponseDto.class, signupResponseFailure)).when(signupProvider).signUp(requestCaptor.capture());
        doReturn(Task.getCompleted(SessionCheckResult.class, sessionCheckResultFound)).when(session).check();
        doReturn(Task.getCompleted(Void.class, null)).when(navigator).navigate(NavigationTarget.STREAM);
        target.signUp.execute(null).waitForCompletion();
        SignupRequestDto request = requestCaptor.getValue();
        verify(validator, times(1)).validate(target.profileImagePath, target.fullName, target.username, target.password, target.email, target.birthDate, target.gender);
        verify(validationResults, times(1)).isValid();
        verify(mapper, times(1)).mapGenderFromIndex(genderIndex);
        verify(signupProvider, times(1)).signUp(request);
        // On rejection the flow shows the server's message in an error dialog and stops there,
        // without navigating, reporting an error or asking to retry.
        verify(navigator, never()).navigate(NavigationTarget.STREAM);
        verify(highlightFirstInvalidPropertyLogic, never()).execute(any(Property.class));
        verify(errorHandler, never()).reportError(any(String.class), any(Throwable.class));
        verify(errorHandler, never()).requestRetry(Void.class, com.soltatro.spacerock.R.string.signup_retry_request, target.signUp, null);
        verify(dialogProvider, times(1)).showError(signupResponseFailure.message);
        assertEquals(this.username, request.username);
        assertEquals(this.password, request.password);
        assertEquals(this.fullName, request.fullName);
        assertEquals(birthDate.getYear(), request.birthYear);
        assertEquals(birthDate.getMonthOfYear(), request.birthMonth);
        assertEquals(birthDate.getDayOfMonth(), request.birthDay);
        assertEquals(gender, request.gender);
        assertEquals(email, request.email);
        assertEquals(AuthenticationProvider.MYSPACE, request.provider);
    }

    public void testSignUpNoSession() {
        target.fullName.setValue(this.fullName);
        target.username.setValue(this.username);
        target.password.setValue(this.password);
        target.birthDate.setValue(this.birthDate);
        target.gender.setValue(this.genderIndex);
        target.email.setValue(this.email);
        doReturn(true).when(validationResults).isValid();
        doReturn(Task.getCompleted(ValidationResults.class, validationResults)).when(validator).validate(target.profileImagePath, target.fullName, target.username, target.password, target.email, target.birthDate, target.gender);
        doReturn(gender).when(mapper).mapGenderFromIndex(genderIndex);
        final ArgumentCaptor<SignupRequestDto> requestCaptor = ArgumentCaptor.forClass(SignupRequestDto.class);
        doReturn(Task.getCompleted(SignupResponseDto.class, signupResponseSuccess)).when(signupProvider).signUp(requestCaptor.capture());
        // Sign-up succeeds, but the session check finds no session, which the model must treat as
        // an error.
        doReturn(Task.getCompleted(SessionCheckResult.class, sessionCheckResultNotFound)).when(session).check();
        doReturn(Task.getCompleted(Void.class, null)).when(navigator).navigate(NavigationTarget.STREAM);
        // requestRetry must return a completed task, or the chain would never settle and
        // waitForCompletion would not return.
        doReturn(Task.getCompleted(Void.class, null)).when(errorHandler).requestRetry(Void.class, com.soltatro.spacerock.R.string.signup_retry_request, target.signUp, null);
        target.signUp.execute(null).waitForCompletion();
        SignupRequestDto request = requestCaptor.getValue();
        verify(validator, times(1)).validate(target.profileImagePath, target.fullName, target.username, target.password, target.email, target.birthDate, target.gender);
        verify(validationResults, times(1)).isValid();
        verify(mapper, times(1)).mapGenderFromIndex(genderIndex);
        verify(signupProvider, times(1)).signUp(request);
        verify(navigator, never()).navigate(NavigationTarget.STREAM);
        verify(highlightFirstInvalidPropertyLogic, never()).execute(any(Property.class));
        // A missing session is reported with a non-null message and a non-null throwable made by
        // the model, then a retry is offered.
        verify(errorHandler, times(1)).reportError(notNull(String.class), notNull(Throwable.class));
        // The retry prompt uses the signup_retry_request string and passes the signUp command
        // itself with a null parameter, so accepting it runs the whole command again.
        verify(errorHandler, times(1)).requestRetry(Void.class, com.soltatro.spacerock.R.string.signup_retry_request, target.signUp, null);
        assertEquals(this.username, request.username);
        assertEquals(this.password, request.password);
        assertEquals(this.fullName, request.fullName);
        assertEquals(birthDate.getYear(), request.birthYear);
        assertEquals(birthDate.getMonthOfYear(), request.birthMonth);
        assertEquals(birthDate.getDayOfMonth(), request.birthDay);
        assertEquals(gender, request.gender);
        assertEquals(email, request.email);
        assertEquals(AuthenticationProvider.MYSPACE, request.provider);
    }

    public void testSignUpProviderException() {
        target.fullName.setValue(this.fullName);
        target.username.setValue(this.username);
        target.password.setValue(this.password);
        target.birthDate.setValue(this.birthDate);
        target.gender.setValue(this.genderIndex);
        target.email.setValue(this.email);
        doReturn(true).when(validationResults).isValid();
        doReturn(Task.getCompleted(ValidationResults.class, validationResults)).when(validator).validate(target.profileImagePath, target.fullName, target.username, target.password, target.email, target.birthDate, target.gender);
        doReturn(gender).when(mapper).mapGenderFromIndex(genderIndex);
        final ArgumentCaptor<SignupRequestDto> requestCaptor = ArgumentCaptor.forClass(SignupRequestDto.class);
        // A faulted task stands for a transport or server failure. session.check isn't stubbed
        // because the fault is expected to end the chain before it.
        doReturn(Task.getFaulted(SignupResponseDto.class, exception)).when(signupProvider).signUp(requestCaptor.capture());
        doReturn(Task.getCompleted(Void.class, null)).when(errorHandler).requestRetry(Void.class, com.soltatro.spacerock.R.string.signup_retry_request, target.signUp, null);
        target.signUp.execute(null).waitForCompletion();
        SignupRequestDto request = requestCaptor.getValue();
        verify(validator, times(1)).validate(target.profileImagePath, target.fullName, target.username, target.password, target.email, target.birthDate, target.gender);
        verify(validationResults, times(1)).isValid();
        verify(mapper, times(1)).mapGenderFromIndex(genderIndex);
        verify(signupProvider, times(1)).signUp(request);
        verify(navigator, never()).navigate(NavigationTarget.STREAM);
        verify(highlightFirstInvalidPropertyLogic, never()).execute(any(Property.class));
        // The exact exception from the faulted task must reach reportError, matched with eq, and
        // the retry prompt is still offered.
        verify(errorHandler, times(1)).reportError(any(String.class), eq(exception));
        verify(errorHandler, times(1)).requestRetry(Void.class, com.soltatro.spacerock.R.string.signup_retry_request, target.signUp, null);
        assertEquals(this.username, request.username);
        assertEquals(this.password, request.password);
        assertEquals(this.fullName, request.fullName);
        assertEquals(birthDate.getYear(), request.birthYear);
        assertEquals(birthDate.getMonthOfYear(), request.birthMonth);
        assertEquals(birthDate.getDayOfMonth(), request.birthDay);
        assertEquals(gender, request.gender);
        assertEquals(email, request.email);
        assertEquals(AuthenticationProvider.MYSPACE, request.provider);
    }

    public void testSignUpThirdPartyAccountExistsException() {
        // The message looks like a serialized error body with a code and a message. It goes
        // through the same generic reporting path as any other signup exception.
        exception = new Exception("java.lang.Exception: {\"code\":\"externalmappingexists\",\"message\":\"This Facebook account is already linked to another account. Try linking another.\"}");
        SignupRequestDto requestDto = new SignupRequestDto();
        // A provider other than email and a token are pre-set, so the test can check that the
        // provider survives into the submitted request.
        requestDto.provider = AuthenticationProvider.FACEBOOK;
        requestDto.birthDay = birthDate.getDayOfMonth();
        requestDto.birthMonth = birthDate.getMonthOfYear();
        requestDto.birthYear = birthDate.getYear();
        requestDto.fullName = fullName;
        requestDto.gender = gender;
        requestDto.token = "abcdef";
        requestDto.email = email;
        requestDto.username = username;
        // Any encodeToken call on the session now returns a completed task holding a fixed string
        // instead of Mockito's default null.
        doReturn(Task.getCompleted(String.class, "abcdef")).when(session).encodeToken(anyString(), anyString());
        // Pre-population runs first. The helper then overwrites the visible fields with the test
        // values, so only the provider set here tells this request apart.
        target.prePopulatePropertiesFromRequestDto(requestDto);
        SignupRequestDto request = testSignupException();
        assertEquals(AuthenticationProvider.FACEBOOK, request.provider);
    }

    /**
     * Runs the same flow as testSignUpProviderException using the exception field's current value
     * and returns the captured request, so the caller can check the provider itself.
     */
    private SignupRequestDto testSignupException() {
        target.fullName.setValue(this.fullName);
        target.username.setValue(this.username);
        target.password.setValue(this.password);
        target.birthDate.setValue(this.birthDate);
        target.gender.setValue(this.genderIndex);
        target.email.setValue(this.email);
        doReturn(true).when(validationResults).isValid();
        doReturn(Task.getCompleted(ValidationResults.class, validationResults)).when(validator).validate(target.profileImagePath, target.fullName, target.username, target.password, target.email, target.birthDate, target.gender);
        doReturn(gender).when(mapper).mapGenderFromIndex(genderIndex);
        final ArgumentCaptor<SignupRequestDto> requestCaptor = ArgumentCaptor.forClass(SignupRequestDto.class);
        // Reads this.exception when the stub is set up, so callers must assign the field before
        // calling this helper.
        doReturn(Task.getFaulted(SignupResponseDto.class, exception)).when(signupProvider).signUp(requestCaptor.capture());
        doReturn(Task.getCompleted(Void.class, null)).when(errorHandler).requestRetry(Void.class, com.soltatro.spacerock.R.string.signup_retry_request, target.signUp, null);
        target.signUp.execute(null).waitForCompletion();
        SignupRequestDto request = requestCaptor.getValue();
        verify(validator, times(1)).validate(target.profileImagePath, target.fullName, target.username, target.password, target.email, target.birthDate, target.gender);
        verify(validationResults, times(1)).isValid();
        verify(mapper, times(1)).mapGenderFromIndex(genderIndex);
        verify(signupProvider, times(1)).signUp(request);
        verify(navigator, never()).navigate(NavigationTarget.STREAM);
        verify(highlightFirstInvalidPropertyLogic, never()).execute(any(Property.class));
        verify(errorHandler, times(1)).reportError(any(String.class), eq(exception));
        verify(errorHandler, times(1)).requestRetry(Void.class, com.soltatro.spacerock.R.string.signup_retry_request, target.signUp, null);
        assertEquals(this.username, request.username);
        assertEquals(this.password, request.password);
        assertEquals(this.fullName, request.fullName);
        assertEquals(birthDate.getYear(), request.birthYear);
        assertEquals(birthDate.getMonthOfYear(), request.birthMonth);
        assertEquals(birthDate.getDayOfMonth(), request.birthDay);
        assertEquals(gender, request.gender);
        assertEquals(email, request.email);
        // The provider is not asserted here, because it depends on what the caller pre-populated.
        return request;
    }

    public void testSaveState() {
        target.saveState(bundle, key);
        // Saving delegates to the serializer with eight properties in this order. signUpEnabled is
        // saved, but availableGenders is not, since the constructor rebuilds it.
        verify(serializer, times(1)).saveState(bundle, key, target.fullName, target.username, target.password, target.email, target.birthDate, target.gender, target.profileImagePath, target.signUpEnabled);
    }

    public void testRestoreState() {
        target.restoreState(bundle, key);
        // Restore must pass the same eight properties in the same order as saveState, so each
        // saved value returns to the property it came from.
        verify(serializer, times(1)).restoreState(bundle, key, target.fullName, target.username, target.password, target.email, target.birthDate, target.gender, target.profileImagePath, target.signUpEnabled);
    }
}
