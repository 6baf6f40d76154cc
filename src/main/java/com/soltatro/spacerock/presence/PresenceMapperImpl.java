/*
 * Copies fields from presence DTOs into new OnlineUserViewModel objects; the page overload maps
 * each user in order through the single-user overload.
 */
package com.soltatro.spacerock.presence;

import com.soltatro.spacerock.models.presence.OnlineUserDto;
import com.soltatro.spacerock.models.presence.OnlineUserPageDto;

import java.util.ArrayList;
import java.util.List;

class PresenceMapperImpl implements PresenceMapper {
    @Override
    public OnlineUserViewModel map(OnlineUserDto from) {
        OnlineUserViewModel result = new OnlineUserViewModel();
        
        // Without a conversation summary, conversationId and unseenMessagesCount keep their
        // default of 0, which the fragment reads as no existing conversation.
        if (from.conversation != null) {
            result.conversationId = from.conversation.conversationId;
            result.unseenMessagesCount = from.conversation.unseenItemsQuantity;
        }
        result.profileId = from.profileId;
        result.presence = from.presence;
        result.fullName = from.fullName;
        result.profileImageUrl = from.imgUrl;
        
        return result;
    }

    @Override
    public List<OnlineUserViewModel> map(OnlineUserPageDto from) {
        List<OnlineUserViewModel> result = new ArrayList<OnlineUserViewModel>();
        
        // Output keeps the input order and any duplicates, one view model per array entry; a null
        // users array would throw NullPointerException here.
        for (OnlineUserDto onlineUser : from.users) {
            result.add(map(onlineUser));
        }
        
        return result;
    }
}
