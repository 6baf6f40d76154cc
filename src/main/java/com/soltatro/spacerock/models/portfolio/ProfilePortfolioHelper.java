/*
 * Flattens a portfolio entity into a ProfilePortfolioData for display. getPortfolioData first sets
 * shared defaults. It then chooses a branch by comparing the entity type string, ignoring case,
 * with each known EntityType. Each branch casts the item to that type's DTO and copies image URLs,
 * caption and flags from it. Thumbnail and dialog URLs come from ImageInfoUtils at size 300.
 */
package com.soltatro.spacerock.models.portfolio;

import com.soltatro.spacerock.models.core.EntityDto;
import com.soltatro.spacerock.models.core.EntityType;
import com.soltatro.spacerock.models.images.ImageDto;
import com.soltatro.spacerock.models.images.ImageInfoDto;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.media.AlbumDto;
import com.soltatro.spacerock.models.media.MixTapeDto;
import com.soltatro.spacerock.models.media.SongDto;
import com.soltatro.spacerock.models.media.VideoDto;

public class ProfilePortfolioHelper {

	private ImageInfoUtils imageUtils;

	public ProfilePortfolioHelper(ImageInfoUtils imageUtils) {
		this.imageUtils = imageUtils;
	}

	public ProfilePortfolioData getPortfolioData(EntityDto item) {

		// Defaults
		ProfilePortfolioData portfolioData = new ProfilePortfolioData();
		// Unmatched types keep these defaults: the raw type, the extension jpg and the key, with
		// null URLs, caption and animation flag.
		portfolioData.type = item.entityType;
		portfolioData.extension = "jpg";
		portfolioData.entityKey = item.entityKey;

		String type = item.entityType;
		if (type.equalsIgnoreCase(EntityType.IMAGE.getType())) {
			ImageDto dto = (ImageDto) item;
			portfolioData.imageUrl = imageUtils.getImageUrl(dto.urls, 300);
			portfolioData.imageUrlForDialog = imageUtils.getImageUrl(dto.urls, 300);
			portfolioData.caption = dto.caption;
			portfolioData.extension = dto.imageExtension;
			// Images show no type label, unlike the Album and Mix labels set below.
			portfolioData.type = "";

			portfolioData.isAnimated = dto.animated;
			// gifUrl falls back to the thumbnail. For animated images it becomes the url of the
			// entry named animation, and if several entries match, the last one wins.
			portfolioData.gifUrl = portfolioData.imageUrl;
			if (dto.animated == true) {
				for (ImageInfoDto image : dto.urls) {
					if (image.name.equals("animation")) {
						portfolioData.gifUrl = image.url;
					}
				}
			}

		} else if (type.equalsIgnoreCase(EntityType.SONG.getType())) {
			SongDto dto = (SongDto) item;
			portfolioData.imageUrl = imageUtils.getImageUrl(dto.images, 300);
			portfolioData.imageUrlForDialog =  imageUtils.getImageUrl(dto.images, 300);
			portfolioData.caption = dto.title;
			portfolioData.isAnimated = false;
		}
		else if (type.equalsIgnoreCase(EntityType.MUSICALBUM.getType())) {
			AlbumDto dto = (AlbumDto) item;
			portfolioData.imageUrl = imageUtils.getImageUrl(dto.images, 300);
			portfolioData.imageUrlForDialog =  imageUtils.getImageUrl(dto.images, 300);
			portfolioData.caption = dto.title;
			portfolioData.type = "Album";
			portfolioData.isAnimated = false;
		}
		else if (type.equalsIgnoreCase(EntityType.PLAYLIST.getType())) {
			MixTapeDto dto = (MixTapeDto) item;

			// A mix without a summary or top images keeps null URLs and caption; otherwise only
			// the first image set is used.
			if (dto != null && dto.summary != null && dto.summary.topImages != null && dto.summary.topImages.length > 0) {

				ImageInfoDto[] images = dto.summary.topImages[0];

				portfolioData.imageUrl = imageUtils.getImageUrl(images, 300);
				portfolioData.imageUrlForDialog = imageUtils.getImageUrl(images, 300);
				portfolioData.caption = dto.title;
			}
			portfolioData.isAnimated = false;
			portfolioData.type = "Mix";

		}
		else if (type.equalsIgnoreCase(EntityType.VIDEO.getType())) {
			VideoDto dto = (VideoDto) item;

			// Videos carry a ready URL, so ImageInfoUtils is not used.
			portfolioData.imageUrl = dto.imageUrl;
			portfolioData.imageUrlForDialog =  dto.imageUrl;
			portfolioData.caption = dto.title;
			portfolioData.isAnimated = false;
		}

		return portfolioData;
	}

}
