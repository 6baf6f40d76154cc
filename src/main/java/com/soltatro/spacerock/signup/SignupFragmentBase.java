/*
 * Base for the email signup forms. It inflates the email signup layout and binds each form field
 * two ways to EmailSignupViewModel. It wires the view model's commands and view actions: camera,
 * finish, image load, focus on the first invalid field, progress dialog and toast. View model
 * state is saved and restored under one key so the form survives recreation. The profile image
 * takes a round trip: the camera action starts ImageCreatorActivity with ID_SIGN_UP,
 * onActivityResult writes the returned image_url into profileImagePath, and a one-way binding
 * shows it in profileImage. Subclasses can pre-fill the form from a SignupRequestDto.
 */
package com.soltatro.spacerock.signup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.android.json.JsonSerializer;
import com.soltatro.android.mvvm.Binder;
import com.soltatro.android.mvvm.BinderFactory;
import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.Property;
import com.soltatro.android.mvvm.ViewEvent;
import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.android.mvvm.ViewProperty;
import com.soltatro.android.mvvm.bindings.ImageViewProperty;
import com.soltatro.android.mvvm.bindings.SpinnerProperty;
import com.soltatro.android.mvvm.bindings.TextViewProperty;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.beacon.BeaconViewFragment;
import com.soltatro.spacerock.camera.CameraIOHelper;
import com.soltatro.spacerock.core.DateSelector;
import com.soltatro.spacerock.core.DateSelectorViewProperty;
import com.soltatro.spacerock.dialogs.DialogHelper;
import com.soltatro.spacerock.image.create.ImageCreatorActivity;
import com.soltatro.spacerock.models.core.WebContentParameterDto;
import com.soltatro.spacerock.models.signup.SignupRequestDto;
import com.soltatro.spacerock.superpost.PostType;

import roboguice.inject.InjectView;

abstract class SignupFragmentBase extends BeaconViewFragment {

    /**
     * Same key for saveState and restoreState; changing only one of them would lose the state on
     * recreation.
     */
    private static final String STATE_KEY = "ViewModel";

    /**
     * Request code used to start the camera activity; onActivityResult only acts on results
     * carrying this code.
     */
    public static final int ID_SIGN_UP = 0;
    /**
     * Created for each view; shown and dismissed by the toggleProgress action and dismissed again
     * in onDestroyView.
     */
    private ProgressDialog mProgressDialog;

    @Inject
    private BinderFactory binderFactory;

    @Inject
    private JsonSerializer serializer;

    @Inject
    private TypefaceProvider typefaceProvider;

    @InjectView(R.id.enter_full_name)
    protected TextView fullName;

    @InjectView(R.id.enter_username)
    protected TextView username;

    @InjectView(R.id.enter_email)
    protected TextView email;

    @InjectView(R.id.enter_password)
    protected TextView password;

    @InjectView(R.id.enter_birth_date)
    protected DateSelector birthDate;

    @InjectView(R.id.enter_gender)
    protected Spinner gender;

    @InjectView(R.id.sign_up)
    protected Button signUp;

    @InjectView(R.id.imageView1)
    protected ImageView profileImage;


    @InjectView(R.id.signup_tos)
    protected TextView termsOfService;

    private Binder binder;

    @Inject
    EmailSignupViewModel viewModel;

    /**
     * Sent as the "signup" extra so the camera activity knows it was opened from signup.
     */
    public static final boolean IS_SIGNUP = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout of this fragment
        return inflater.inflate(R.layout.signup_email, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Builds the horizontal progress dialog with its fixed message; it is not shown until
        // toggleProgress fires with true.
        mProgressDialog = DialogHelper.getHorizontalProgressDialog(getActivity(), "Creating your profile");

        binder = binderFactory.createForFragment(this);
        Typeface lightFont = typefaceProvider.getTypeface("Light.ttf");
        // Apply typeface to the form fields
        this.fullName.setTypeface(lightFont);
        this.username.setTypeface(lightFont);
        this.email.setTypeface(lightFont);
        this.password.setTypeface(lightFont);
        this.birthDate.setTypeface(lightFont);
        this.signUp.setTypeface(lightFont);
        this.termsOfService.setTypeface(lightFont);
        // Html.fromHtml turns the anchor markup into link spans; without the LinkMovementMethod on
        // the next line, taps on those spans would do nothing.
        this.termsOfService.setText(Html.fromHtml(getTermsTextWithLinks()));
        this.termsOfService.setMovementMethod(LinkMovementMethod.getInstance());

        // Restore view model state saved across a rotation
        if (savedInstanceState != null) {
            // Runs before any binding is created below, so the bindings start from the restored
            // view model values.
            this.viewModel.restoreState(savedInstanceState, STATE_KEY);
        }

        // Bind ui elements to view model properties
        this.binder.bindScalar(this.fullName, TextViewProperty.TEXT, viewModel.fullName, BindingDirection.TWO_WAY);
        this.binder.bindScalar(this.username, TextViewProperty.TEXT, viewModel.username, BindingDirection.TWO_WAY);
        this.binder.bindScalar(this.email, TextViewProperty.TEXT, viewModel.email, BindingDirection.TWO_WAY);
        this.binder.bindScalar(this.password, TextViewProperty.TEXT, viewModel.password, BindingDirection.TWO_WAY);
        this.binder.bindScalar(this.birthDate, DateSelectorViewProperty.DATE, viewModel.birthDate, BindingDirection.TWO_WAY);

        this.binder.bindScalar(this.gender, SpinnerProperty.SELECTION, viewModel.gender, BindingDirection.TWO_WAY);
        // The adapter observes availableGenders and refreshes on change; its first row is drawn in
        // gray text, the others in black.
        this.gender.setAdapter(new GenderListAdapter(getActivity(), viewModel.availableGenders, R.layout.spinner, lightFont));

        // Manage click events on buttons and images
        this.binder.bindCommand(this.signUp, ViewEvent.ON_CLICK, viewModel.signUp, null);
        // One-way, so the button's enabled state follows signUpEnabled but never writes back.
        this.binder.bindScalar(this.signUp, ViewProperty.ENABLED, viewModel.signUpEnabled, BindingDirection.ONE_WAY);

        this.binder.bindCommand(this.profileImage, ViewEvent.ON_CLICK, viewModel.openCamera, null);
        // The image path is shown one-way; it changes when onActivityResult sets a new camera
        // result.
        this.binder.bindScalar(this.profileImage, ImageViewProperty.IMAGE_STRING, viewModel.profileImagePath, BindingDirection.ONE_WAY);

        // Opens the image creator for a single image post, flagged as signup, under ID_SIGN_UP so
        // its result comes back to onActivityResult below.
        this.binder.bindViewAction(viewModel.openCameraActivity, new ViewLogic<Void, Void>() {
            @Override
            public Void execute(Void parameter) {
                Intent cameraIntent = new Intent(getActivity(), ImageCreatorActivity.class);
                cameraIntent.putExtra("postType", PostType.IMAGE.toString());
                cameraIntent.putExtra("signup", IS_SIGNUP);
                startActivityForResult(cameraIntent, ID_SIGN_UP);
                return null;
            }
        });
        
        // Closes the whole host activity, not just this fragment.
        this.binder.bindViewAction(viewModel.finishActivity, new ViewLogic<Void, Void>() {
            
            @Override
            public Void execute(Void parameter) {
                getActivity().finish();
                return null;
            }
        });
        
        // A bitmap loaded from a URL is set directly on the image view, replacing whatever the
        // path binding showed.
        this.binder.bindViewAction(viewModel.imageLoadFromUrlCompletion, new ViewLogic<Bitmap, Void>() {
            @Override
            public Void execute(Bitmap localImage) {
                profileImage.setImageBitmap(localImage);
                return null;
            }
        });

        //Binding focus of views
        this.binder.bindViewAction(viewModel.highlightFirstInvalidProperty, new ViewLogic<Property, Void>() {
            @Override
            public Void execute(Property invalidProperty) {

                // Matches by identity against the view model's property objects; a property not in
                // this chain moves focus nowhere.
                if (invalidProperty == viewModel.fullName) {
                    fullName.requestFocus();
                } else if (invalidProperty == viewModel.username) {
                    username.requestFocus();
                } else if (invalidProperty == viewModel.email) {
                    email.requestFocus();
                } else if (invalidProperty == viewModel.password) {
                    password.requestFocus();
                } else if (invalidProperty == viewModel.gender) {
                    gender.requestFocus();
                } else if (invalidProperty == viewModel.birthDate) {
                    birthDate.requestFocus();
                }

                return null;
            }
        });

        this.binder.bindViewAction(viewModel.toggleProgress, new ViewLogic<Boolean, Void>() {
            @Override
            public Void execute(Boolean visible) {
                // True shows the dialog; false dismisses it if one exists.
                if (visible) {
                    mProgressDialog.show();
                } else if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                return null;
            }
        });

        this.binder.bindViewAction(viewModel.showToast, new ViewLogic<String, Void>() {
            @Override
            public Void execute(String toast) {
                showToast(toast);
                // After each toast the camera helper's gallery and temporary directories are
                // cleared.
                CameraIOHelper.clearGalleryDirectory();
                CameraIOHelper.clearTmpDirectory();
                return null;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ID_SIGN_UP:
                // Only a successful result carrying an image_url extra updates the path; cancelled
                // results leave the current image.
                if (resultCode == Activity.RESULT_OK && data.hasExtra("image_url")) {
                    String image_url = data.getStringExtra("image_url");
                    viewModel.profileImagePath.setValue(image_url);
                }
                break;
        }
    }


    /**
     * Hook for subclasses to pre-fill the form; the view model fills its own properties, and the
     * two-way bindings carry them to the fields.
     */
    protected void prePopulateFieldsFromRequestDto(SignupRequestDto signupRequestDto) {
        viewModel.prePopulatePropertiesFromRequestDto(signupRequestDto);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Serialize parts of the viewModel that can't be derived from the bindings to support rotation
        this.viewModel.saveState(outState, STATE_KEY);
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed with the view so it is not left attached after the layout is
        // gone.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Here the bindings are undone in onDestroy instead of onDestroyView, and the binder field
        // is not cleared.
        if (this.binder != null) {
            this.binder.undo();
        }
    }

    private void showToast(String msg){
        Toast.makeText(getActivity(),msg, Toast.LENGTH_SHORT).show();
    }



    private String getTermsTextWithLinks() {
        // Builds three policy links in a fixed order: terms, privacy, video privacy. The format
        // resource must take three string arguments in that order.
        String termsOfUseText = getPolicyLinkUrl(getString(R.string.termsOfService_title), "terms");
        String privacyPolicyText = getPolicyLinkUrl(getString(R.string.privacyPolicy_title), "privacy");
        String videoPrivacyText = getPolicyLinkUrl(getString(R.string.videoPrivacyPolicy_title), "videoprivacy");
        return String.format(getString(R.string.signup_terms_of_service), termsOfUseText, privacyPolicyText, videoPrivacyText);
    }


    private String getPolicyLinkUrl(String linkText, String policyUrl) {
        // The policy slug, such as "terms", is appended to a fixed web pages path to form the page
        // address.
        WebContentParameterDto contentParam = createWebContentParam(String.format("https://social.example/pages/%1s", policyUrl), linkText);
        // Wraps the link text in a bold anchor whose target is the app's own content scheme,
        // carrying the JSON-serialised content parameters as the request value.
        return String.format("<a href='spacerock://loadcontentwithoutshell?request=%1$s'><b>%2$s</b></a>", serializer.toJson(contentParam), linkText);
    }

    private WebContentParameterDto createWebContentParam(String webUrl, String title) {
        WebContentParameterDto param = new WebContentParameterDto();
        param.webUrl = webUrl;
        param.title = title;
        // Policy pages open without the bottom navigation or back button.
        param.showBottomNav = false;
        param.showBackButton = false;

        return param;
    }

}
