/*
 * Request body sent when fetching online users: client, presence, loaded ids.
 */
package com.soltatro.spacerock.models.presence;

import java.util.List;

class GetOnlineUsersRequestContract
{
    public PresenceClient client;
    public PresenceStatus presence;
    public List<Integer> loaded;
}
