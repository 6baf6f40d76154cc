/*
 * Flattens either a profile or a radio genre into one list item with a title, image URL, entity
 * key and isProfile flag. Each fromDto overload fills the fields of an existing instance and
 * returns that same instance, so creating and filling can chain in one expression.
 */
package com.soltatro.spacerock.radio;

import com.soltatro.android.mvvm.ThinViewModel;
import com.soltatro.spacerock.models.images.ImageInfoDto;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.media.RadioGenreDto;
import com.soltatro.spacerock.models.profiles.ProfileDto;

public final class RadioDiscoverItemViewModel implements ThinViewModel {
	private static final long serialVersionUID = 1L;
	
	
	public String imageUrl;
	public String title;
	public String username;
	public String entityKey;
	public Boolean isProfile;
	
	public RadioDiscoverItemViewModel fromDto(final ProfileDto dto, final ImageInfoUtils imageInfoUtils) {
		
		final ImageInfoDto[] images = dto.profileImageUrls;
		title = dto.fullName;
		// The profile image URL is picked from the profile's image set at size 450, while the
		// genre overload copies the genre's URL as it is.
		imageUrl = imageInfoUtils.getImageUrl(images, 450);
		entityKey = dto.entityKey;
		isProfile = true;
		username = dto.username;
		return this;
	}
	
	public RadioDiscoverItemViewModel fromDto(final RadioGenreDto dto) {
		title = dto.name;
		imageUrl = dto.imageUrl;
		entityKey = dto.entityKey;
		// username is not touched here, so on a fresh instance it stays null for genre items.
		isProfile = false;
		return this;
	}
	
	
}
