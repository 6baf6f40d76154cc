/*
 * Checks that RadioBuilderItemViewModel.fromDto copies both keys, joins the two key arrays, and
 * leaves selected false when no slot list is given.
 */
package com.soltatro.spacerock.radio;

import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.media.ArtistDto;

import org.mockito.Mock;
import org.mockito.MockitoAnnotations;

public class RadioBuilderItemViewModelTest extends MySpaceTestCase {

    private RadioBuilderItemViewModel target;
    @Mock private ImageInfoUtils imageInfoUtils;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
        MockitoAnnotations.initMocks(this);
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

    public void testFromDto() {
        final ArtistDto artistDto = new ArtistDto();
        artistDto.name = "t";
        artistDto.entityKey = "e";
        artistDto.profileEntityKey = "pe";
        artistDto.imageUrl = "u";
        // One associated entry plus two influencer entries, all null, must give three similar
        // keys; passing a null selectedList skips the selection scan.
        artistDto.associatedArtistEntityKeys = new String[1];
        artistDto.influencerEntityKeys = new String[2];

        target = new RadioBuilderItemViewModel().fromDto(artistDto, imageInfoUtils, null);

        assertEquals(target.entityKey, artistDto.entityKey);
        assertEquals(target.profileEntityKey, artistDto.profileEntityKey);
        assertEquals(3, target.similarArtists.length);
        assertEquals(false, target.selected);
    }
}
