/*
 * Guice module that binds CommentsProvider to CommentsProviderImpl as one shared instance, created
 * when the injector is built rather than on first request.
 */
package com.soltatro.spacerock.models.comments;

import com.google.inject.Binder;
import com.google.inject.Module;

public class CommentsModelsModule implements Module {
    @Override
    public void configure(Binder binder) {
        binder.bind(CommentsProvider.class)
                .to(CommentsProviderImpl.class)
                .asEagerSingleton();
    }
}
