/*
 * Holds one image post in a stream: the author's UserProfileOld plus the image id, type, caption
 * and URL. All are set once by the constructor and read back through getters, with no setters.
 */
package com.soltatro.spacerock.data;

public class StreamPostImage {
    private UserProfileOld profile;
    private long imageId;
    private String imageType;
    private String imageCaption;
    private String url;

    public StreamPostImage(UserProfileOld profile, long imageId, String imageType, String imageCaption, String url) {
        this.profile = profile;
        this.imageId = imageId;
        this.imageType = imageType;
        this.imageCaption = imageCaption;
        this.url = url;
    }

    public UserProfileOld getProfile() {
        return profile;
    }

    public long getImageId() {
        return imageId;
    }

    public String getImageType() {
        return imageType;
    }

    public String getImageCaption() {
        return imageCaption;
    }

    public String getUrl() {
        return url;
    }
}
