/*
 * Guice module that binds CommentsMapper to CommentsMapperImpl, so injection points asking for the
 * interface receive the implementation.
 */
package com.soltatro.spacerock.comments;

import com.google.inject.Binder;

public final class CommentsModule implements com.google.inject.Module {

    @Override
    public void configure(Binder binder) {
        binder.bind(CommentsMapper.class).to(CommentsMapperImpl.class);
    }
}
