/*
 * Guice module that binds ErrorHandler to ErrorHandlerImpl and AcraInitializer to an eager
 * singleton, so ACRA setup runs when the injector is created.
 */
package com.soltatro.android.mvvm.errorhandling;

import com.google.inject.Binder;

/**
 * Module that binds error handling.
 * 
 */
public final class ErrorHandlingModule implements com.google.inject.Module
{
    @Override
    public void configure(Binder binder)
    {
        // This binding has no scope, so each injection builds a new ErrorHandlerImpl for the
        // activity being injected.
        binder.bind(ErrorHandler.class).to(ErrorHandlerImpl.class);
        binder.bind(AcraInitializer.class).to(AcraInitializerImpl.class).asEagerSingleton();
    }
}
