/*
 * Builds a serializable, read-only view model for one radio history station from its DTO. It keeps
 * the title, keeps the radio entity as entityKey, and picks one image URL, taken from the
 * station's own images or else from the first group of group images.
 */
package com.soltatro.spacerock.radio;

import com.soltatro.android.mvvm.ThinViewModel;
import com.soltatro.spacerock.models.images.ImageInfoDto;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.media.RadioHistoryStationDto;

public final class RadioHistoryStationViewModel implements ThinViewModel {

    private static final long serialVersionUID = 1L;

    public final String imageUrl;

    public final String title;

    public final String entityKey;

    public RadioHistoryStationViewModel(final RadioHistoryStationDto dto, final ImageInfoUtils imageInfoUtils) {
        ImageInfoDto[] images = dto.images;

        // Fall back to the first group's images when the station has none of its own
        if (images == null || images.length == 0 && dto.groupImages != null && dto.groupImages.length > 0) {
            // This branch is also entered when images is null, so a null or empty group list
            // leaves images null and the URL empty.
            if (dto.groupImages == null || dto.groupImages.length == 0) {
                images = null;
            } else {
                images = dto.groupImages[0];
            }
        }

        imageUrl = images == null ? "" : imageInfoUtils.getImageUrl(images, 400);
        title = dto.title;
        entityKey = dto.radioEntity;
    }
}
