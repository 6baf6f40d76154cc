/*
 * Guice bindings for the signup package, so each mapper interface resolves to its implementation
 * class wherever it is injected.
 */
package com.soltatro.spacerock.signup;

import com.google.inject.Binder;

public class SignupModule implements com.google.inject.Module {
    @Override
    public void configure(Binder binder) {
        binder.bind(SignupMapper.class).to(SignupMapperImpl.class);
        binder.bind(ThirdPartySigninResultToSignupRequestMapper.class).
            to(ThirdPartySigninResultToSignupRequestMapperImpl.class);
    }
}
