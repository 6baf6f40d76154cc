/*
 * Flat view model for one portfolio tile, filled per entity type by ProfilePortfolioHelper.
 */
package com.soltatro.spacerock.models.portfolio;

public class ProfilePortfolioData {
	public String type;
	public String extension;
	public Boolean isAnimated;
	public String imageUrl;
	public String imageUrlForDialog;
	public String caption;
	public String gifUrl;
	public String entityKey;
}
