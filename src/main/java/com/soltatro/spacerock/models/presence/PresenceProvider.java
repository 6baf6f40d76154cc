/*
 * Declares an asynchronous fetch of a page of online users, given already-loaded profile ids.
 */
package com.soltatro.spacerock.models.presence;

import com.soltatro.android.threading.Task;

import java.util.List;

public interface PresenceProvider
{
    Task<OnlineUserPageDto> getOnlineUsers(List<Integer> previouslyLoadedProfileIds);
}
