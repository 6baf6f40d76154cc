/*
 * Guice bindings for the image helpers.
 */
package com.soltatro.spacerock.models.images;

import com.google.inject.Binder;

public class ImagesModule implements com.google.inject.Module
{
    @Override
    public void configure(Binder binder)
    {
        binder.bind(ImageInfoUtils.class).to(ImageInfoUtilsImpl.class);
        // Eager singleton: one shared downloader is created when the injector starts, while
        // ImageInfoUtils gets a new instance for each injection.
        binder.bind(ImageDownloader.class).to(ImageDownloaderImpl.class).asEagerSingleton();
    }
}
