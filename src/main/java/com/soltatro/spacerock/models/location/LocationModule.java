package com.soltatro.spacerock.models.location;

import com.google.inject.Binder;
import com.google.inject.Module;
import com.google.inject.Singleton;

public class LocationModule implements Module
{
    @Override
    public void configure(Binder binder)
    {
        // One provider app-wide, so the listeners registered by one screen and the updates it
        // starts are the ones every consumer sees.
        binder.bind(CurrentLocationProvider.class).to(CurrentLocationProviderImpl.class).in(Singleton.class);
    }
}
