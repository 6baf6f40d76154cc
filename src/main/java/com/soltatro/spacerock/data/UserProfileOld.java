/*
 * Profile record built from profile JSON. The constructor calls Entity's empty constructor, so the
 * inherited key, type and containers stay unset. parseJson then fills the username, full name, id
 * and per-size image URLs. Image URLs come from arrays of objects holding a name and a url,
 * matched by the size label in name. getHighestResProfileImage picks the largest profile image
 * that was found.
 */
package com.soltatro.spacerock.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileOld extends Entity {

    private String username;
    private String fullName;
    private long profileId;
    private String profileImage50x50;
    private String profileImage70x70;
    private String profileImage140x140;
    private String coverImage300x200;
    private String coverImage600x400;


    public UserProfileOld(JSONObject profileJson) {
        super();
        this.parseJson(profileJson);
    }

    /**
     * A JSONException here is rethrown as a RuntimeException rather than printed. A malformed
     * image entry, for example one missing "name", therefore makes the constructor fail instead of
     * yielding a partial profile.
     */
    private void parseJson(JSONObject json) {

        try {
            if (json.has("username"))
                this.username = json.getString("username");

            if (json.has("fullName"))
                this.fullName = json.getString("fullName");

            if (json.has("profileId"))
                this.profileId = json.getLong("profileId");

            if (json.has("profileImageUrls")) {
                JSONArray profileImageArray = json.getJSONArray("profileImageUrls");
                JSONObject jsonObj;
                // Entries whose name matches none of the three sizes are skipped. If the same name
                // appears twice, the later url overwrites the earlier one.
                for (int i = 0; i < profileImageArray.length(); i++) {
                    jsonObj = profileImageArray.getJSONObject(i);
                    if (jsonObj.getString("name").equals("50x50")) {
                        this.profileImage50x50 = jsonObj.getString("url");
                    } else if (jsonObj.getString("name").equals("140x140")) {
                        this.profileImage140x140 = jsonObj.getString("url");
                    } else if (jsonObj.getString("name").equals("70x70")) {
                        this.profileImage70x70 = jsonObj.getString("url");
                    }
                }
            }

            if (json.has("coverImageUrls")) {
                JSONArray coverImageArray = json.getJSONArray("coverImageUrls");
                JSONObject jsonObj;
                for (int i = 0; i < coverImageArray.length(); i++) {
                    jsonObj = coverImageArray.getJSONObject(i);
                    if (jsonObj.getString("name").equals("300x200")) {
                        this.coverImage300x200 = jsonObj.getString("url");
                    } else if (jsonObj.getString("name").equals("600x400")) {
                        this.coverImage600x400 = jsonObj.getString("url");
                    }
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public String getUsername() {
        return username;
    }

    public String getFullName() {
        return fullName;
    }

    public long getProfileId() {
        return profileId;
    }

    public String getProfileImage50x50() {
        return profileImage50x50;
    }

    public String getProfileImage70x70() {
        return profileImage70x70;
    }

    public String getProfileImage140x140() {
        return profileImage140x140;
    }

    public String getCoverImage300x200() {
        return coverImage300x200;
    }

    public String getCoverImage600x400() {
        return coverImage600x400;
    }


    //Use this to load profile images
    public String getHighestResProfileImage() {
        // Falls back from 140x140 to 70x70 to 50x50. For an array holding only 50x50 and 70x70
        // entries it returns the 70x70 URL, and with no profile images it returns null.
        return (this.profileImage140x140 != null ? this.profileImage140x140
                : (this.profileImage70x70 != null ? this.profileImage70x70
                : (this.profileImage50x50 != null ? this.profileImage50x50 : null)));
    }
}
