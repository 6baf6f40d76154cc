package com.soltatro.spacerock.models.signup;

import com.google.inject.Binder;

/**
 * Models assembly module for sign-up models and services.
 */
public class SignupModelModule implements com.google.inject.Module
{
    @Override
    public void configure(Binder binder)
    {
        // Unscoped, so Guice builds a new SignupProviderImpl for each injection.
        binder.bind(SignupProvider.class).to(SignupProviderImpl.class);
    }
}
