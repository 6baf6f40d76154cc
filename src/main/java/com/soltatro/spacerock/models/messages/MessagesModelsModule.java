/*
 * Guice module that binds MessagesProvider to MessagesProviderImpl, so injecting the interface
 * yields the implementation.
 */
package com.soltatro.spacerock.models.messages;

import com.google.inject.Binder;
import com.google.inject.Module;

public class MessagesModelsModule implements Module
{
    @Override
    public void configure(Binder binder)
    {
        binder.bind(MessagesProvider.class).to(MessagesProviderImpl.class);
    }
}
