package com.soltatro.spacerock.models.images;

import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.DefaultCoverImageProvider;

public interface ImageInfoUtils
{

    /**
     * Returns null when urls is null or nothing is close enough.
     */
    public String getImageUrl(ImageInfoDto[] urls, int requestedWidth);

    /*
     * getDefaultCoverImage: will provide profile cover image in a random fashion
     */
    public String getDefaultCoverImage(DefaultCoverImageProvider coverImagesProvider);

    public Task<String> downloadImageFromUrl(String imageUrl);

}
