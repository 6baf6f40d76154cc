/*
 * Guice module making GifProviderImpl the implementation injected wherever GifProvider is
 * requested.
 */
package com.soltatro.spacerock.image.create;

import com.google.inject.Binder;
import com.google.inject.Module;

public class GifProviderModule implements Module
{
    public void configure(Binder binder)
    {
    	binder.bind(GifProvider.class).to(GifProviderImpl.class);
    }
}
