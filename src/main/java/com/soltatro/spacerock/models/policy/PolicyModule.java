/*
 * Guice module that makes PolicyProviderImpl the implementation injected wherever PolicyProvider
 * is requested.
 */
package com.soltatro.spacerock.models.policy;

import com.google.inject.Binder;
import com.google.inject.Module;

public class PolicyModule implements Module {
    @Override
    public void configure ( Binder binder ) {
        binder.bind ( PolicyProvider.class ).to ( PolicyProviderImpl.class );
    }
}
