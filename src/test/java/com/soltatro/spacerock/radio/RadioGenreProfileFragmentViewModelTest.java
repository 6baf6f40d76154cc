/*
 * Checks both RadioGenreProfileViewModel constructors. The profile constructor must copy entityKey
 * and take the title from fullName, and the raw-value constructor must keep each argument in its
 * own field.
 */
package com.soltatro.spacerock.radio;

import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.profiles.ProfileDto;

import org.mockito.Mock;
import org.mockito.MockitoAnnotations;

public class RadioGenreProfileFragmentViewModelTest extends MySpaceTestCase {

	@Mock
	private ImageInfoUtils imageInfoUtils;

	private RadioGenreProfileViewModel target;
	ProfileDto dto;
	

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		MockitoAnnotations.initMocks(this);
		dto = new ProfileDto();
		
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testConstructor() {

		dto.fullName = "t";
		dto.entityKey = "e";

		// The image helper is a mock, so imageUrl is not asserted here.
		target = new RadioGenreProfileViewModel(dto, imageInfoUtils);
		assertEquals(target.entityKey, dto.entityKey);
		assertEquals(target.title, dto.fullName);
	}

	public void testConstructor2() {
		// Distinct one-letter values make any swapped argument show up as a failed assertion.
		target = new RadioGenreProfileViewModel("i", "t", "e");
		assertEquals(target.entityKey, "e");
		assertEquals(target.title, "t");
		assertEquals(target.imageUrl, "i");
	}

}
