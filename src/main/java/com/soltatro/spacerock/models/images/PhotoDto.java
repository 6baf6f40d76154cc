package com.soltatro.spacerock.models.images;

/**
 * Photo record holding the original size and album position; urls holds the artifacts and
 * thumbnails to choose from by width.
 */
public class PhotoDto
{
    //fields
    public int profileId; //identifies the profile that photo belongs to
    public String entityKey; //identifies the object this image belongs to
    
    public int imageId;
    public int width; //Width of the original image
    public int height; //Height of the original image
    public int albumId; //Original album
    public int albumIdIndex; //Order in the original album
    public int albumIdTotalCount; //How many images in album

    // Artifacts and thumbnails
    public ImageInfoDto[] urls;

    public String createdDate;
    public String lastModifiedDate;
    public String imageExtension;
    public boolean animated;

    public int playlistId;
    public int objectVersion;

    public String ownerEntityKey;
}
