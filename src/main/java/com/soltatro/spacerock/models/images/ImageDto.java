/*
 * API model of an image entity: captions, file extension, animation flag and its available
 * renditions.
 */
package com.soltatro.spacerock.models.images;

import com.soltatro.spacerock.models.core.EntityDto;

public class ImageDto extends EntityDto
{
    // fields
    public String caption;
    public String captionWithLinks;
    public String imageExtension;
    public boolean animated;
    public ImageInfoDto[] urls;
}
