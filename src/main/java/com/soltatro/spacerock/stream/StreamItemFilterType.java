/*
 * Lists the stream item filter categories: all, photos, posts, profiles.
 */
package com.soltatro.spacerock.stream;

public enum StreamItemFilterType
{
	Alltypes, Photos, Posts, Profiles
}
