/*
 * Converts presence DTOs into OnlineUserViewModel objects, either one user at a time or a whole
 * page into a list.
 */
package com.soltatro.spacerock.presence;

import com.soltatro.spacerock.models.presence.OnlineUserDto;
import com.soltatro.spacerock.models.presence.OnlineUserPageDto;

import java.util.List;

public interface PresenceMapper {
    OnlineUserViewModel map(OnlineUserDto from);
    
    List<OnlineUserViewModel> map(OnlineUserPageDto from);
}
