/*
 * A concrete list type for ProfileDto entries, so Gson can choose the dedicated deserializer
 * registered for this class.
 */
package com.soltatro.spacerock.models.core;

import com.soltatro.spacerock.models.profiles.ProfileDto;

import java.util.ArrayList;

public final class TopFriendsCollection extends ArrayList<ProfileDto>
{
    private static final long serialVersionUID = 1L;
}
