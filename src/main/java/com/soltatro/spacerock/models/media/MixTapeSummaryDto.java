/*
 * Serializable holder for a mix's engagement counts, ranked top genre, category and artist id
 * lists, and grouped images; the tests fill it from JSON whose keys match the public field names.
 */
package com.soltatro.spacerock.models.media;

import com.soltatro.spacerock.models.images.ImageInfoDto;

import java.io.Serializable;

public class MixTapeSummaryDto implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String entityKey;
	public int songCount;
	public int videoCount;
	public int albumCount;
	public int photoCount;
	public int commentCount;
	public int connectCount;
	public int likeCount;
	public int shareCount;
	public int[] topGenres;
	public int[] topCategories;
	public int[] topArtists;
	public ImageInfoDto[][] topImages; // 50, 70, 140, 300, 600, full
}
