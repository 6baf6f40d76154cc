/*
 * Signup fragment identified by the functional context "EmailSignup".
 */
package com.soltatro.spacerock.signup;

public class EmailSignupFragment extends SignupFragmentBase {

    @Override
    public String getFunctionalContext() {
        return "EmailSignup";
    }
}
