/*
 * Tests PresenceMapperImpl against two DTOs: one with every field and a conversation summary, and
 * one with only a profile id and a presence. The single-user test checks each copied field, and
 * checks that a missing conversation yields zero conversationId and unseenMessagesCount while
 * unset strings stay null. The page test checks only that the output length matches the input
 * array.
 */
package com.soltatro.spacerock.presence;

import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.spacerock.models.presence.OnlineUserConversationSummaryDto;
import com.soltatro.spacerock.models.presence.OnlineUserDto;
import com.soltatro.spacerock.models.presence.OnlineUserPageDto;
import com.soltatro.spacerock.models.presence.PresenceStatus;

import java.util.List;

public class PresenceMapperTest extends MySpaceTestCase {
    
    private PresenceMapper target;
    
    private OnlineUserDto onlineUserWithInfo;
    private OnlineUserDto onlineUserWithNoInfo;
    private OnlineUserPageDto onlineUserPage;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        
        onlineUserWithInfo = new OnlineUserDto();
        onlineUserWithInfo.fullName = "Jordan";
        onlineUserWithInfo.imgUrl = "cat.png";
        onlineUserWithInfo.presence = PresenceStatus.Online;
        onlineUserWithInfo.profileId = 1;
        // Username is set but the mapper does not copy it, so no assertion covers it.
        onlineUserWithInfo.username = "jordan";
        onlineUserWithInfo.conversation = new OnlineUserConversationSummaryDto();
        onlineUserWithInfo.conversation.conversationId = 1;
        onlineUserWithInfo.conversation.unseenItemsQuantity = 2;
        
        onlineUserWithNoInfo = new OnlineUserDto();
        onlineUserWithNoInfo.profileId = 2;
        onlineUserWithNoInfo.presence = PresenceStatus.Idle;
        
        onlineUserPage = new OnlineUserPageDto();
        // The page holds the same DTO twice; the mapper still emits one view model per entry, so
        // two are expected.
        onlineUserPage.users = new OnlineUserDto[] {
            onlineUserWithInfo,
            onlineUserWithInfo
        };

        target = new PresenceMapperImpl();
    }
    
    public void testMapOnlineUser() {
        OnlineUserViewModel actual;
        
        actual = target.map(onlineUserWithInfo);
        
        assertEquals(onlineUserWithInfo.profileId, actual.profileId);
        assertEquals(onlineUserWithInfo.conversation.conversationId, actual.conversationId);
        assertEquals(onlineUserWithInfo.conversation.unseenItemsQuantity, actual.unseenMessagesCount);
        assertEquals(onlineUserWithInfo.fullName, actual.fullName);
        assertEquals(onlineUserWithInfo.imgUrl, actual.profileImageUrl);
        assertEquals(onlineUserWithInfo.presence, actual.presence);
        
        // The null-conversation path: fullName and imgUrl were never set, so nulls pass through,
        // and both conversation fields stay 0.
        actual = target.map(onlineUserWithNoInfo);
        
        assertNull(actual.fullName);
        assertNull(actual.profileImageUrl);
        assertEquals(0, actual.conversationId);
        assertEquals(0, actual.unseenMessagesCount);
        assertEquals(onlineUserWithNoInfo.profileId, actual.profileId);
        assertEquals(onlineUserWithNoInfo.presence, actual.presence);
    }
    
    public void testMapOnlineUserPage() {
        List<OnlineUserViewModel> actual;
        
        actual = target.map(onlineUserPage);
        
        assertEquals(onlineUserPage.users.length, actual.size());
    }
}
