/*
 * Checks both fromDto overloads of RadioDiscoverItemViewModel. Each must copy the entity key and
 * the title, which comes from fullName for a profile and from name for a genre. The image helper
 * is a mock, so the image URL is not checked.
 */
package com.soltatro.spacerock.radio;

import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.media.RadioGenreDto;
import com.soltatro.spacerock.models.profiles.ProfileDto;

import org.mockito.Mock;
import org.mockito.MockitoAnnotations;

public class RadioDiscoverItemViewModelTest extends MySpaceTestCase {

	@Mock
	private ImageInfoUtils imageInfoUtils;

	private RadioDiscoverItemViewModel target;

	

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
		ProfileDto dto = new ProfileDto();
		dto.fullName = "t";
		dto.entityKey = "e";

		// fromDto returns the instance it filled, which lets construction and filling share one
		// line.
		target = new RadioDiscoverItemViewModel().fromDto(dto, imageInfoUtils);
		assertEquals(target.entityKey, dto.entityKey);
		assertEquals(target.title, dto.fullName);
	}

	public void testFromDto2() {
		RadioGenreDto dto = new RadioGenreDto();
		dto.name = "t";
		dto.entityKey = "e";

		target = new RadioDiscoverItemViewModel().fromDto(dto);
		assertEquals(target.entityKey, dto.entityKey);
		assertEquals(target.title, dto.name);
	}

}
