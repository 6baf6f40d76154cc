/*
 * Backs an Android signup form. The form fields are observable properties that are checked locally
 * and by the server, and the class drives the signup request, an optional profile photo upload and
 * navigation to the stream screen. The view binds to the public properties and view actions, and
 * every change to a required field re-runs updateSignupEnabled, which sets signUpEnabled. The
 * signUp command validates the form, builds a SignupRequestDto, calls the signup provider and
 * checks the session, then either runs uploadPicture or navigates, with one fault handler that
 * offers a retry. prePopulatePropertiesFromRequestDto fills the form from a third-party account
 * and can download a photo into profileImagePath, which signUp later uploads. The progress
 * indicator is shared state: each flow turns it on at its start and off at its end or in its fault
 * handler.
 */
package com.soltatro.spacerock.signup;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.inject.Inject;
import com.soltatro.android.Func;
import com.soltatro.android.http.RequestParams;
import com.soltatro.android.json.JsonSerializer;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.CommandLogic;
import com.soltatro.android.mvvm.ListProperty;
import com.soltatro.android.mvvm.Property;
import com.soltatro.android.mvvm.PropertyValidationResult;
import com.soltatro.android.mvvm.PropertyValidator;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ScalarPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.mvvm.ValidationResults;
import com.soltatro.android.mvvm.Validator;
import com.soltatro.android.mvvm.ViewAction;
import com.soltatro.android.mvvm.ViewModel;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.mvvm.errorhandling.ErrorHandler;
import com.soltatro.android.mvvm.validation.RequiredValidator;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ContinuationTaskProvider;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.camera.CameraIOHelper;
import com.soltatro.spacerock.dialogs.DialogProvider;
import com.soltatro.spacerock.models.accounts.AuthenticationProvider;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.ApiResponse;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.core.SessionCheckResult;
import com.soltatro.spacerock.models.images.DownloadedImageDto;
import com.soltatro.spacerock.models.images.ImageDownloader;
import com.soltatro.spacerock.models.signup.EmailValidationResponseDto;
import com.soltatro.spacerock.models.signup.EmailValidationResult;
import com.soltatro.spacerock.models.signup.PasswordValidationRequestDto;
import com.soltatro.spacerock.models.signup.PasswordValidationResponseDto;
import com.soltatro.spacerock.models.signup.SignupProvider;
import com.soltatro.spacerock.models.signup.SignupRequestDto;
import com.soltatro.spacerock.models.signup.SignupResponseDto;
import com.soltatro.spacerock.models.signup.SignupStatus;
import com.soltatro.spacerock.models.signup.UsernameValidationResponseDto;
import com.soltatro.spacerock.navigation.NavigationTarget;
import com.soltatro.spacerock.navigation.Navigator;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.joda.time.DateTime;

/**
 * The injected collaborators are final and set once in the constructor. The commands below are
 * created by field initializers, which run before the constructor body assigns those fields, but
 * their bodies read the fields only when executed, so they always see the assigned values.
 */
final class EmailSignupViewModel implements ViewModel {

    private final Resources resources;
    private final SignupMapper mapper;
    private final ViewModelSerializer serializer;
    private final Validator validator;
    private final SignupProvider signupProvider;
    private final Session session;
    private final Navigator navigator;
    private final ErrorHandler errorHandler;
    private final DialogProvider dialogProvider;
    private final ApiClient apiClient;
    private final ImageDownloader imageDownloader;
    private final JsonSerializer jsonSerializer;

    /**
     * Relative endpoint that uploadPicture passes to apiClient.post. It is static and not final,
     * so its value is shared by every instance.
     */
    static String POST_PROFILE_IMAGE = "../upload/profile";

    /**
     * The four text properties are assigned in the constructor, where their server-backed
     * validators are built with the injected SignupProvider.
     */
    public final ScalarProperty<String> fullName;
    public final ScalarProperty<String> username;
    public final ScalarProperty<String> password;
    public final ScalarProperty<String> email;
    /**
     * This field is required, and signUp only reads year, month and day from it after validation
     * has passed, so a null date never reaches those reads.
     */
    public final ScalarProperty<DateTime> birthDate = new ScalarProperty<DateTime>(DateTime.class, "birthDate", RequiredValidator.getInstance(R.string.validation_required, true));

    /**
     * The view handles this action by showing the progress indicator for true and hiding it for
     * false.
     */
    public final ViewAction<Boolean, Void> toggleProgress = new ViewAction<Boolean, Void>(Boolean.class, Void.class, "toggleProgress");
    public final ViewAction<String, Void> showToast = new ViewAction<String, Void>(String.class, Void.class, "showToast");
    public final ListProperty<String> availableGenders = new ListProperty<String>(String.class, "availableGenders");
    public final ScalarProperty<String> profileImagePath = new ScalarProperty<String>(String.class, "profileImagePath");
    public final ViewAction<Void, Void> finishActivity =
            new ViewAction<Void, Void>(Void.class, Void.class, "finishActivity");
    /**
     * Starts false. updateSignupEnabled recomputes it whenever a required field changes, and it is
     * saved and restored with the rest of the form.
     */
    public final ScalarProperty<Boolean> signUpEnabled = new ScalarProperty<Boolean>(Boolean.class, "signUpEnabled", false);
    /**
     * When signUp finds the form invalid, this action receives the property of the first
     * validation result so the view can point the user at that field.
     */
    public final ViewAction<Property, Void> highlightFirstInvalidProperty = new ViewAction<Property, Void>(Property.class, Void.class, "highlightFirstInvalidProperty");
    public final ViewAction<Void, Void> openCameraActivity = new ViewAction<Void, Void>(Void.class, Void.class, "openCameraActivity");
    /**
     * Hands the downloaded bitmap to the view after loadImageFromUrl has stored the file path of
     * that bitmap.
     */
    final ViewAction<Bitmap, Void> imageLoadFromUrlCompletion =
            new ViewAction<Bitmap, Void>(Bitmap.class, Void.class, "onImageLoadFromUrlCompletion");

    /**
     * Gender is an index in which 0 or less means nothing is chosen.
     * prePopulatePropertiesFromRequestDto writes ordinal() + 1, so the first enum constant becomes
     * 1. This validator rejects null and any value below 1: 0 fails and 2 passes.
     */
    public final ScalarProperty<Integer> gender = new ScalarProperty<Integer>(Integer.class, "gender", new PropertyValidator() {
        @Override
        public Task<ValidationError> validate(Object value, Resources resources) {
            return Task.getCompleted(ValidationError.class, (value == null || (Integer)value < 1) ? new ValidationError() {
                @Override
                public String getMessage() {
                    return resources.getString(R.string.validation_required);
                }
            } : null);
        }
    });

    /**
     * Runs the whole signup flow. All seven properties are validated first. A valid form is turned
     * into a request, and an invalid one only highlights a field. A faulted task in the chain is
     * passed to the continueOnFaultWith at the end.
     */
    public final Command<Void> signUp = new Command<Void>("signUp", new CommandLogic<Void>() {
        @Override
        public Task<Void> execute(Void Null) {
            return validator.validate(profileImagePath, fullName, username, password, email, birthDate, gender)
                    .continueOnSuccessWith(Void.class, new ContinuationTaskProvider<ValidationResults, Void>() {
                        @Override
                        public Task<Void> get(Task<ValidationResults> task) {
                            ValidationResults validationResults = task.getValue();
                            Task<Void> result;
                            if (validationResults.isValid()) {
                                // The birth date is split into three integers, so a date of 14
                                // July 1990 gives birthYear 1990, birthMonth 7 and birthDay 14.
                                // The mapper turns the gender index back into the value the
                                // request carries.
                                SignupRequestDto dto = new SignupRequestDto();
                                dto.fullName = fullName.getValue();
                                DateTime dateTime = birthDate.getValue();
                                dto.birthYear = dateTime.getYear();
                                dto.birthMonth = dateTime.getMonthOfYear();
                                dto.birthDay = dateTime.getDayOfMonth();
                                dto.email = email.getValue();
                                dto.gender = mapper.mapGenderFromIndex(gender.getValue());
                                dto.password = password.getValue();
                                dto.username = username.getValue();
                                // prePopulatePropertiesFromRequestDto sets thirdPartyAccount for
                                // any non-null dto, and the token it holds was encoded when that
                                // object was built. When the field is null, the request is marked
                                // with the native account provider instead.
                                if(thirdPartyAccount != null)
                                {
                                    dto.provider = thirdPartyAccount.provider;
                                    dto.externalId = thirdPartyAccount.userId;
                                    dto.token = thirdPartyAccount.token;
                                }
                                else {
                                    dto.provider = AuthenticationProvider.MYSPACE;
                                }
                                // Progress stays on until a later step turns it off: the stream
                                // navigation below, uploadPicture, showSignupError or the fault
                                // handler. Any new exit path needs to turn it off too.
                                toggleProgress.execute(true);
                                // The continuation below runs only if the provider's task
                                // succeeds. A fault skips it and goes to the handler at the end of
                                // the chain.
                                result = signupProvider.signUp(dto)
                                        .continueOnSuccessWith(Void.class, new ContinuationTaskProvider<SignupResponseDto, Void>() {
                                    @Override
                                    public Task<Void> get(Task<SignupResponseDto> task) {
                                        Task<Void> signupContinuationTask;
                                        SignupResponseDto result = task.getValue();
                                        // A null code means the server accepted the signup. Any
                                        // other code is a rejection, and the message returned with
                                        // it is shown in a dialog.
                                        if (result.code == null) {
                                            // The session check confirms the user is logged in
                                            // before any later step needs the session hash, which
                                            // uploadPicture sends as utoken.
                                            signupContinuationTask = session.check()
                                                    .continueOnSuccessWith(Void.class, new ContinuationTaskProvider<SessionCheckResult, Void>() {
                                                @Override
                                                public Task<Void> get(Task<SessionCheckResult> task) {
                                                    Task<Void> result;
                                                    if (task.getValue().sessionExists()) {
                                                        // A non-empty path comes from the camera flow or
                                                        // from loadImageFromUrl and means a photo must be
                                                        // uploaded. In that case uploadPicture takes over
                                                        // turning progress off and leaving the screen.
                                                        if (profileImagePath.getValue() != null && !"".equals(profileImagePath.getValue()))
                                                        {
                                                            result = uploadPicture.execute(null);
                                                        }
                                                        else{
                                                            toggleProgress.execute(false);
                                                            result = navigator.navigate(NavigationTarget.STREAM);
                                                        }
                                                    } else {
                                                        // This fault goes to the handler below. Its message
                                                        // is plain text rather than JSON, so
                                                        // handleSignupException falls back to the generic
                                                        // retry prompt.
                                                        result = Task.getFaulted(Void.class, new RuntimeException(
                                                                "Session not found after signup."));
                                                    }
                                                    return result;
                                                }
                                            });
                                        } else {
                                            signupContinuationTask = showSignupError(result.message);
                                        }
                                        return signupContinuationTask;
                                    }
                                });
                            } else {
                                // Progress was never turned on in this branch, so nothing has to
                                // turn it off. The cast expects the first entry of the results to
                                // come from property validation.
                                result = highlightFirstInvalidProperty.execute(
                                        ((PropertyValidationResult) validationResults.getResults().get(0)).getProperty());
                            }
                            return result;
                        }
                    }).continueOnFaultWith(new ContinuationTaskProvider<Void, Void>() {
                        @Override
                        public Task<Void> get(Task<Void> voidTask) {
                            // Hides progress and reports the failure, then lets
                            // handleSignupException choose between a code-specific retry prompt
                            // and the generic one.
                            toggleProgress.execute(false);
                            Throwable signupException = voidTask.getException();
                            errorHandler.reportError("Signup Failure", signupException);
                            return handleSignupException(signupException);
                        }
                    });
        }
    });

    /**
     * Posts the file at profileImagePath with the session hash, then leaves the signup screen.
     * Both steps use continueWith, so the second step also runs when the post faults, and progress
     * is turned off in either case.
     */
    public final Command<Void> uploadPicture = new Command<Void>("uploadPicture", new CommandLogic<Void>() {
        @Override
        public Task<Void> execute(Void Null) {
            return toggleProgress.execute(true)
                    .continueWith(ApiResponse.class, new ContinuationTaskProvider<Void, ApiResponse>() {
                        @Override
                        public Task<ApiResponse> get(Task<Void> task) {
                            // A failure to open the file ends this step with a faulted task. The
                            // following continueWith still runs and treats it like a failed post.
                            RequestParams params = new RequestParams();
                            try {
                                // If the file cannot be opened, the stack trace is printed and this
                                // step faults without sending the post.
                                params.put("Photo", new File(profileImagePath.getValue()));
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                return Task.getFaulted(ApiResponse.class, e);
                            }
                            // session.getSession() must return a session at this point. signUp
                            // calls this command only after session.check() has reported that a
                            // session exists.
                            params.put("utoken", session.getSession().hash);
                            uploadUrl = POST_PROFILE_IMAGE;
                            return apiClient.post(uploadUrl, params);
                        }
                    })
                    .continueWith(Void.class, new ContinuationTaskProvider<ApiResponse, Void>() {
                        @Override
                        public Task<Void> get(Task<ApiResponse> task) {
                            Task<Void> result;
                            toggleProgress.execute(false);
                            // A failed post keeps the user on this screen with a network-error
                            // toast so the upload can be tried again. A successful post navigates
                            // to the stream and closes the activity.
                            if(task.isFaulted()){
                                errorHandler.reportError(resources.getString(R.string.upload_fail_retry), task.getException());
                                result = showToast.execute(resources.getString(R.string.network_error));
                            }
                            else {
                                navigator.navigate(NavigationTarget.STREAM);
                                result = finishActivity.execute(null);
                            }
                            return result;
                        }
                    });
        }
    });

    /**
     * Only asks the view, through openCameraActivity, to start the camera. This class does no
     * camera work itself.
     */
    public final Command<Void> openCamera = new Command<Void>("openCamera", new CommandLogic<Void>() {
        @Override
        public Task<Void> execute(Void Null) {
            return openCameraActivity.execute(null);
        }
    });

    /**
     * Downloads a third-party profile photo into a new temporary .png file and stores its path in
     * profileImagePath, so that a later signUp uploads it. The success-only steps are skipped once
     * a task faults, so progress is turned off either in the last success step or in the fault
     * handler.
     */
    private final Command<String> loadImageFromUrl = new Command<String>("loadImageFromUrl", new CommandLogic<String>() {
        @Override
        public Task<Void> execute(final String profilePhotoUrl) {
            return toggleProgress.execute(true)
                    .continueOnSuccessWith(DownloadedImageDto.class, new ContinuationTaskProvider<Void, DownloadedImageDto>() {
                        @Override
                        public Task<DownloadedImageDto> get(Task<Void> task) {
                            // The temporary name is generated for each call, so repeated loads do
                            // not write to the same file name.
                            return imageDownloader.downloadImage(profilePhotoUrl, CameraIOHelper.getNextTmpImageName(".png"));
                        }
                    })
                    .continueOnSuccessWith(Void.class, new ContinuationTaskProvider<DownloadedImageDto, Void>() {
                        @Override
                        public Task<Void> get(Task<DownloadedImageDto> task) {
                            Task<Void> result;
                            DownloadedImageDto downloaded = task.getValue();
                            // A null download completes without changing profileImagePath, so any
                            // photo path already set is kept.
                            if(downloaded != null) {
                                profileImagePath.setValue(downloaded.downloadedPath);
                                result = imageLoadFromUrlCompletion.execute(downloaded.downloadedImage);
                            }
                            else {
                               result =  Task.getCompleted(Void.class, null);
                            }
                            return result;
                        }
                    })
                    .continueOnSuccessWith(Void.class, new ContinuationTaskProvider<Void, Void>() {
                        @Override
                        public Task<Void> get(Task<Void> voidTask) {
                            return toggleProgress.execute(false);
                        }
                    })
                    .continueOnFaultWith(new ContinuationTaskProvider<Void, Void>() {
                        @Override
                        public Task<Void> get(Task<Void> voidTask) {
                            // Reports the failure, hides progress and shows the network error
                            // message. signUp can still go ahead without a photo.
                            errorHandler.reportError("Error in loading image from url", voidTask.getException());
                            toggleProgress.execute(false);
                            return errorHandler.showError(R.string.gif_upload_network_error);
                        }
                    });
        }
    });

    /**
     * Set by uploadPicture to the endpoint it posts to.
     */
    private String uploadUrl;
    /**
     * Null until prePopulatePropertiesFromRequestDto receives a dto. While it is non-null, signUp
     * sends provider, external id and token from it. It is not part of the saved state.
     */
    private ThirdPartyAccountDetails thirdPartyAccount;

    /**
     * Assigns the collaborators and builds the four text properties with their validators. It then
     * subscribes every required property to updateSignupEnabled, fills the gender list and
     * computes the initial value of the enabled flag. The text properties are created before any
     * observer is added, so every addObserver call finds its property in place.
     */
    @Inject
    public EmailSignupViewModel(SignupProvider signupProvider, Resources resources, SignupMapper mapper,
                                ViewModelSerializer serializer, Validator validator, Session session,
                                Navigator navigator, ErrorHandler errorHandler, DialogProvider dialogProvider,
                                ApiClient apiClient, ImageDownloader imageDownloader, JsonSerializer jsonSerializer) {
        this.signupProvider = signupProvider;
        this.resources = resources;
        this.mapper = mapper;
        this.serializer = serializer;
        this.validator = validator;
        this.session = session;
        this.navigator = navigator;
        this.errorHandler = errorHandler;
        this.dialogProvider = dialogProvider;
        this.apiClient = apiClient;
        this.imageDownloader = imageDownloader;
        this.jsonSerializer = jsonSerializer;
        fullName = new ScalarProperty<String>(String.class, "fullName", new PropertyValidator[] { RequiredValidator.getInstance(
                R.string.validation_required, true) });
        // The username must be present and is then checked by the server for format and
        // availability.
        username = new ScalarProperty<String>(String.class, "userName", new PropertyValidator[] {
                RequiredValidator.getInstance(R.string.validation_required, true), new PropertyValidator() {
                    @Override
                    public Task<ValidationError> validate(Object value, final Resources resources) {
                        Task<ValidationError> result;
                        String s = (String) value;
                        // A blank name skips the server call and passes this validator, leaving
                        // the empty case to the required validator. For example, "  " gets no
                        // error from here.
                        if (s != null && s.trim().length() > 0) {
                            result = signupProvider.validateUsername(s).continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD,
                                    ValidationError.class, new ContinuationLogic<UsernameValidationResponseDto, ValidationError>() {
                                @Override
                                public ValidationError run(Task<UsernameValidationResponseDto> task) {
                                    ValidationError error = null;
                                    UsernameValidationResponseDto usernameValidation = task.getValue();
                                    // Format is checked before availability, so a name that is
                                    // both malformed and taken shows only username_invalid.
                                    if (!usernameValidation.isValid) {
                                        error = new ValidationError() {
                                            @Override
                                            public String getMessage() {
                                                // The text is looked up only when the message is
                                                // shown, using the view model's resources.
                                                return EmailSignupViewModel.this.resources.getString(R.string.username_invalid);
                                            }
                                        };
                                    } else if (!usernameValidation.isAvailable) {
                                        error = new ValidationError() {
                                            @Override
                                            public String getMessage() {
                                                return EmailSignupViewModel.this.resources
                                                        .getString(R.string.username_not_available);
                                            }
                                        };
                                    }
                                    return error;
                                }
                            });
                        } else {
                            result = Task.getCompleted(ValidationError.class, null);
                        }
                        return result;
                    }
                } });
        // The password is checked by the server against rules that also take the other account
        // fields as input.
        password = new ScalarProperty<String>(String.class, "password", new PropertyValidator[] {
                RequiredValidator.getInstance(R.string.validation_required, true), new PropertyValidator() {
                    @Override
                    public Task<ValidationError> validate(Object value, final Resources resources) {
                        Task<ValidationError> result;
                        // The server check needs all four values, so it runs only once password,
                        // email, full name and username are all set. Otherwise this validator
                        // passes and leaves presence to the required validator.
                        if(!password.isNull() && !email.isNull() && !fullName.isNull() && !username.isNull()) {
                            PasswordValidationRequestDto dto = new PasswordValidationRequestDto();
                            dto.password = password.getValue();
                            dto.email = email.getValue();
                            dto.fullName = fullName.getValue();
                            dto.username = username.getValue();
                            result = signupProvider.validatePassword(dto)
                                    .continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD,
                                            ValidationError.class, new ContinuationLogic<PasswordValidationResponseDto, ValidationError>() {
                                        @Override
                                        public ValidationError run(Task<PasswordValidationResponseDto> task) {
                                            ValidationError error = null;
                                            final PasswordValidationResponseDto passwordValidationResponse = task.getValue();
                                            // When meetsRequirements is false, the server's reason
                                            // is turned into text by mapper. When it is true,
                                            // there is no error.
                                            if (!passwordValidationResponse.meetsRequirements) {
                                                error = new ValidationError() {
                                                    @Override
                                                    public String getMessage() {
                                                        return mapper.map(passwordValidationResponse.validationError);
                                                    }
                                                };
                                            }
                                            return error;
                                        }
                                    });
                        }
                        else {
                            result = Task.getCompleted(ValidationError.class, null);
                        }
                        return result;
                    }
                } });
        // The email must be present and is then checked by the server.
        email = new ScalarProperty<String>(String.class, "email", new PropertyValidator[] {
                RequiredValidator.getInstance(R.string.validation_required, true), new PropertyValidator() {
                    @Override
                    public Task<ValidationError> validate(Object value, final Resources resources) {
                        Task<ValidationError> result;
                        final String s = (String) value;
                        // Blank input skips the server call, as for username. Any server result
                        // other than SUCCESS becomes an error whose text mapper derives from that
                        // result.
                        if (s != null && s.trim().length() > 0) {
                            result = signupProvider.validateEmail(s).continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD,
                                    ValidationError.class, new ContinuationLogic<EmailValidationResponseDto, ValidationError>() {
                                @Override
                                public ValidationError run(Task<EmailValidationResponseDto> task) {
                                    ValidationError error = null;
                                    final EmailValidationResponseDto emailValidation = task.getValue();
                                    if (emailValidation.validationResult != EmailValidationResult.SUCCESS) {
                                        error = new ValidationError() {
                                            @Override
                                            public String getMessage() {
                                                return mapper.map(emailValidation.validationResult);
                                            }
                                        };
                                    }
                                    return error;
                                }
                            });
                        } else {
                            result = Task.getCompleted(ValidationError.class, null);
                        }
                        return result;
                    }
                } });
        // Each required property gets the same kind of observer. Only value changes matter,
        // validation results are ignored, and each change recomputes signUpEnabled on the calling
        // thread.
        fullName.addObserver(new ScalarPropertyObserver<String>() {
            @Override
            public void onValidationResult(List<ValidationError> errors) {
            }

            @Override
            public void onChange(String oldValue, String newValue, Object source) {
                updateSignupEnabled();
            }
        }, ExecutionLocale.CURRENT_THREAD);
        username.addObserver(new ScalarPropertyObserver<String>() {
            @Override
            public void onValidationResult(List<ValidationError> errors) {
            }

            @Override
            public void onChange(String oldValue, String newValue, Object source) {
                updateSignupEnabled();
            }
        }, ExecutionLocale.CURRENT_THREAD);
        password.addObserver(new ScalarPropertyObserver<String>() {
            @Override
            public void onValidationResult(List<ValidationError> errors) {
            }

            @Override
            public void onChange(String oldValue, String newValue, Object source) {
                updateSignupEnabled();
            }
        }, ExecutionLocale.CURRENT_THREAD);
        email.addObserver(new ScalarPropertyObserver<String>() {
            @Override
            public void onValidationResult(List<ValidationError> errors) {
            }

            @Override
            public void onChange(String oldValue, String newValue, Object source) {
                updateSignupEnabled();
            }
        }, ExecutionLocale.CURRENT_THREAD);
        gender.addObserver(new ScalarPropertyObserver<Integer>() {
            @Override
            public void onValidationResult(List<ValidationError> errors) {
            }

            @Override
            public void onChange(Integer oldValue, Integer newValue, Object source) {
                updateSignupEnabled();
            }
        }, ExecutionLocale.CURRENT_THREAD);
        birthDate.addObserver(new ScalarPropertyObserver<DateTime>() {
            @Override
            public void onValidationResult(List<ValidationError> errors) {
            }

            @Override
            public void onChange(DateTime oldValue, DateTime newValue, Object source) {
                updateSignupEnabled();
            }
        }, ExecutionLocale.CURRENT_THREAD);

        // Fills the choices that the gender index refers to. Then sets the flag so it matches the
        // values the properties hold at construction.
        mapper.populateGenderNames(availableGenders.getList());
        updateSignupEnabled();
    }

    /**
     * Saves the form's property values. restoreState passes the same list of properties, so a
     * property added to one list belongs in the other too. thirdPartyAccount and uploadUrl are not
     * saved.
     */
    @Override
    public void saveState(Bundle savedInstanceState, String keyPrefix) {
        serializer.saveState(savedInstanceState, keyPrefix, fullName, username, password, email, birthDate, gender, profileImagePath, signUpEnabled);
    }

    /**
     * Restores the same properties that saveState wrote, including signUpEnabled, so the flag
     * comes back with the field values.
     */
    @Override
    public void restoreState(Bundle savedInstanceState, String keyPrefix) {
        serializer.restoreState(savedInstanceState, keyPrefix, fullName, username, password, email, birthDate, gender, profileImagePath, signUpEnabled);
    }

    /**
     * All six required values must be present and gender must be above 0. For example, gender 0
     * keeps signup off even when every other field is filled. gender.isNull() is checked before
     * gender.getValue() <= 0, so the short-circuit never unboxes a null.
     */
    private void updateSignupEnabled() {
        if(fullName.isNull() || username.isNull() || password.isNull()
                || email.isNull() || gender.isNull() || gender.getValue() <= 0
                || birthDate.isNull()) {
            signUpEnabled.setValue(false);
        }
        else {
            signUpEnabled.setValue(true);
        }
    }

    /**
     * Ends the flow after a server rejection by hiding progress and showing the message in an
     * error dialog. It returns a completed task, so the fault handler and its retry prompt do not
     * run.
     */
    private Task<Void> showSignupError(String message) {
        toggleProgress.execute(false);
        dialogProvider.showError(message);
        return Task.getCompleted(Void.class, null);
    }

    /**
     * Fills the form from a request built elsewhere, such as after a third-party login, and a null
     * dto changes nothing. Each setValue fires the observers, so signUpEnabled follows. The birth
     * date is set only when year, month and day are all positive: 1990, 7, 14 becomes midnight of
     * 14 July 1990 in the default time zone, while a day of 0 leaves birthDate unset.
     */
    void prePopulatePropertiesFromRequestDto(SignupRequestDto dto) {
        if(dto != null) {
            fullName.setValue(dto.fullName);
            username.setValue(dto.username);
            email.setValue(dto.email);
            if(dto.birthDay > 0 && dto.birthMonth > 0 && dto.birthYear > 0) {
                DateTime dateTime = new DateTime(dto.birthYear, dto.birthMonth, dto.birthDay, 0, 0);
                birthDate.setValue(dateTime);
            }
            if(dto.gender != null) {
                // The ordinal is shifted by one because index 0 means that nothing is chosen.
                gender.setValue(dto.gender.ordinal() + 1);
            }
            // Created for every non-null dto. Its constructor blocks until the token has been
            // encoded.
            thirdPartyAccount = new ThirdPartyAccountDetails(dto.token, dto.externalId, dto.provider, dto.externalTokenSecret);

            // The photo download runs as a task, and this method does not wait for it to finish.
            if(dto.profilePhotoUrl != null && !dto.profilePhotoUrl.isEmpty()) {
                loadImageFromUrl.execute(dto.profilePhotoUrl);
            }
        }
    }

    /**
     * Offers a retry for a failed signup, using the server's error code
     * when the exception message carries one, e.g. when the username is already taken.
     */
    private Task<Void> handleSignupException(Throwable exception) {
        // Stays null unless a server error code is found. A null value here selects the generic
        // prompt below.
        Task<Void> handlerTask = null;
        //Check if the exception carries a signup error response and handle appropriately
        if(exception != null && exception.getMessage() != null) {
            // Strips the wrapper prefix so that only the body remains. For example,
            // java.lang.Exception:{"code":...} becomes {"code":...}.
            String exceptionMessage = exception.getMessage().replace("java.lang.Exception:", "");
            SignupErrorResponse signupErrorResponse = null;
            try {
                // A message that is not JSON, such as the missing-session message, throws here.
                // The failure is reported, and the method goes on as if nothing had been parsed.
                signupErrorResponse = jsonSerializer.fromJson(exceptionMessage, SignupErrorResponse.class);
            } catch (Exception e) {
                errorHandler.reportError(String.format("Error in handling signup exception message. " +
                    "Exception message might not be JSON as expected. Error message $1%s",
                        exceptionMessage), e);
            }
            // The parse can succeed yet leave code null, and that case also falls through to the
            // generic prompt.
            if(signupErrorResponse != null && signupErrorResponse.code != null) {
                // The prompt shows mapper's text for the code and passes this.signUp as the action
                // to retry.
                handlerTask = errorHandler.requestRetry(Void.class, mapper.map(signupErrorResponse.code),
                        this.signUp, null);
            }
        }
        if(handlerTask == null) {
            //Generic
            handlerTask = errorHandler.requestRetry(Void.class, R.string.signup_retry_request, this.signUp, null);
        }
        return handlerTask;
    }

    /**
     * The shape that a failure message is parsed into: a signup status code and a message.
     */
    @SuppressWarnings("unused")
    class SignupErrorResponse {
        public SignupStatus code;
        public String message;
    }

    /**
     * Holds the third-party identity that signUp attaches to the request. The token is stored
     * already encoded, and the secret is used only for that encoding.
     */
    private class ThirdPartyAccountDetails {
        String token;
        String userId;
        AuthenticationProvider provider;

        public ThirdPartyAccountDetails(String token, String userId, AuthenticationProvider thirdPartyProvider, String tokenSecret) {
            this.token = encodeToken(token, tokenSecret);
            this.userId = userId;
            this.provider = thirdPartyProvider;
        }

        /**
         * Blocks the caller until the encoded token is available, so building this object, and
         * therefore prePopulatePropertiesFromRequestDto, waits for session.encodeToken.
         */
        private String encodeToken(final String token, final String tokenSecret) {
            // Asked from a background thread, so the answer is not posted to the UI thread that
            // waits here for it.
            Task<String> encodedToken = Task.start(ExecutionLocale.BACKGROUND_THREAD, String.class, new Func<String>() {
                @Override
                public String run() {
                    return session.encodeToken(token, tokenSecret).getValue();
                }
            });
            return encodedToken.getValue();
        }
    }
}
