/*
 * Fills a browse or slot entry from an ArtistDto: the name as title, a 450-sized image URL from
 * the DTO's images, both keys, a selected flag and the similar-artist keys. selected starts false
 * and becomes true when any non-null entry of selectedList has the same entityKey ignoring case; a
 * null selectedList leaves it false. fromDto returns the instance, so creating and filling an item
 * is one expression.
 */
package com.soltatro.spacerock.radio;

import com.soltatro.android.mvvm.PropertyList;
import com.soltatro.android.mvvm.ThinViewModel;
import com.soltatro.spacerock.models.images.ImageInfoDto;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.media.ArtistDto;

public final class RadioBuilderItemViewModel implements ThinViewModel {

	private static final long serialVersionUID = 1L;

	public String title;
	public String imageUrl;
	public String entityKey;
	public String profileEntityKey;
	public String[] similarArtists;
	public boolean selected;
	

	public RadioBuilderItemViewModel fromDto(ArtistDto dto, ImageInfoUtils imageInfoUtils, PropertyList<RadioBuilderItemViewModel> selectedList) {
		final ImageInfoDto[] images = dto.images;
		this.title = dto.name;
		this.imageUrl = imageInfoUtils.getImageUrl(images, 450);
		this.entityKey = dto.entityKey;
		this.profileEntityKey = dto.profileEntityKey;

		this.selected = false;
        if (selectedList != null) {
            for (int i = 0; i < selectedList.size(); i++) {
                if (selectedList.get(i) != null && selectedList.get(i).entityKey.equalsIgnoreCase(dto.entityKey)) {
                    this.selected = true;
                    break;
                }
            }
        }

        // Associated keys come first, then influencer keys; e.g. 1 and 2 give 3 entries.
        this.similarArtists = new String[dto.associatedArtistEntityKeys.length + dto.influencerEntityKeys.length];
        System.arraycopy(dto.associatedArtistEntityKeys, 0, this.similarArtists, 0, dto.associatedArtistEntityKeys.length);
        System.arraycopy(dto.influencerEntityKeys, 0, this.similarArtists, dto.associatedArtistEntityKeys.length, dto.influencerEntityKeys.length);
		return this;
	}
}
