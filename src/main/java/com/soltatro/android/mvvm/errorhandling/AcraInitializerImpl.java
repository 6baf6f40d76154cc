/*
 * Sets up ACRA crash reporting when constructed, but only in non-debug builds. It points report
 * submission at a URI that a system property can override, sends reports with POST, and then calls
 * ACRA.init. The eager singleton binding in ErrorHandlingModule makes this run once, when the
 * injector is built.
 */
package com.soltatro.android.mvvm.errorhandling;

import android.app.Application;

import com.google.inject.Inject;
import com.soltatro.android.BuildConfigProvider;

import org.acra.ACRA;
import org.acra.ACRAConfiguration;
import org.acra.sender.HttpSender;

final class AcraInitializerImpl implements AcraInitializer
{
    @Inject
    public AcraInitializerImpl(Application application, BuildConfigProvider buildConfigProvider)
    {
        if (!buildConfigProvider.isDebugBuild())
        {
            ACRAConfiguration config = ACRA.getConfig();
            // The system property spacerock.acra.uri, when set, replaces the report address.
            config.setFormUri(System.getProperty("spacerock.acra.uri", "https://203.0.113.10/v1/mobile/android/errorreports"));
            config.setHttpMethod(HttpSender.Method.POST);
            // Init comes after the configuration calls so that the sender starts with the address
            // and method already set.
            ACRA.init(application);
        }
    }
}
