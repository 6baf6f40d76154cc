package com.soltatro.spacerock.signup;

import android.os.Bundle;
import android.view.View;

import com.soltatro.spacerock.models.signup.SignupRequestDto;

/**
 * Signup form prefilled with the details read from the user's Twitter account. The request comes
 * under "signuprequest_dto" in the arguments.
 */
public class TwitterSignupFragment extends SignupFragmentBase {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // After a restore the form keeps what the user has typed since.
        if (savedInstanceState == null) {
            SignupRequestDto signupRequestDto = (SignupRequestDto) getArguments().getSerializable("signuprequest_dto");
            prePopulateFieldsFromRequestDto(signupRequestDto);
        }
    }

    /**
     * Fixed context name identifying the Twitter signup flow.
     */
    @Override
    public String getFunctionalContext() {
        return "TwitterSignup";
    }
}
