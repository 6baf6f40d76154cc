package com.soltatro.android.http;

import com.google.inject.Binder;

/**
 * The guice module for the http component.
 */
public class HttpModule implements com.google.inject.Module {

    /**
     * {@inheritDoc}
     */
    @Override
    public void configure(Binder binder) {
        // No scope is given, so Guice builds a new HttpClientImpl for each injection of
        // HttpClient.
        binder.bind(HttpClient.class).to(HttpClientImpl.class);
    }

}
