/*
 * Activity template kinds, each mapped to a slash-separated "category/action" string returned by
 * getType(); for example, STATUS_POST gives "status/post".
 */
package com.soltatro.spacerock.models.core;

public enum TemplateType {
    IMAGE_POST("image/post"),
    IMAGE_UPDATE("image/update"),
    IMAGE_CONNECT("image/connect"),
    IMAGE_ADD("image/add"),
    IMAGE_SHARE("image/share"),
    STATUS_POST("status/post"),
    PROFILE_TOP8("profile/top8"),
    PROFILECOLLECTION_CONNECT("profilecollection/connect");
    
    private final String type;
    
    private TemplateType(String type) {
        this.type = type;
    }
    
    public String getType() {
        return this.type;
    }
}
