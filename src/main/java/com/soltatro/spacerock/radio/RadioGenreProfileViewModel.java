/*
 * Immutable list item that holds an image URL, a title and an entity key. It is built either from
 * raw values or from a profile, in which case the image URL is picked at size 450 from the
 * profile's image set.
 */
package com.soltatro.spacerock.radio;

import com.soltatro.android.mvvm.ThinViewModel;
import com.soltatro.spacerock.models.images.ImageInfoDto;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.profiles.ProfileDto;

public final class RadioGenreProfileViewModel implements ThinViewModel {
	private static final long serialVersionUID = 1L;
	
	
	public final String imageUrl;
	public final String title;
	public final String entityKey;
	
	/**
	 * The parameter order is imageUrl, title, entityKey.
	 */
	public RadioGenreProfileViewModel(final String imageUrl, final String title, final String entityKey) {
		this.title = title;
		this.imageUrl = imageUrl;
		this.entityKey = entityKey;
	}
	
	public RadioGenreProfileViewModel(final ProfileDto dto, final ImageInfoUtils imageInfoUtils) {
		
		final ImageInfoDto[] images = dto.profileImageUrls;
		title = dto.fullName;
		imageUrl = imageInfoUtils.getImageUrl(images, 450);
		entityKey = dto.entityKey;
	}
	
	
}
