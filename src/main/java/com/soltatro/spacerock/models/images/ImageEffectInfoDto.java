/*
 * Pairs an effect name with the path of an image.
 */
package com.soltatro.spacerock.models.images;

public final class ImageEffectInfoDto
{
    public String effect;
    public String imagePath;
}
