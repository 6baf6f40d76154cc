/*
 * One online user as read from JSON, with profile, presence and an optional conversation summary;
 * the JSON "name" key fills fullName.
 */
package com.soltatro.spacerock.models.presence;

import com.google.gson.annotations.SerializedName;

public class OnlineUserDto
{
    @SerializedName("name")
    public String fullName;

    public String username;
    public String imgUrl;
    public int profileId;
    public PresenceStatus presence;
    public OnlineUserConversationSummaryDto conversation;
}
