/*
 * Page of online users, read from the JSON "users" array.
 */
package com.soltatro.spacerock.models.presence;

public class OnlineUserPageDto
{
    public OnlineUserDto[] users;
}
