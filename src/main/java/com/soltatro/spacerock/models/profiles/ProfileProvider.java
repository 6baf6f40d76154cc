/*
 * Defines profile lookups: four methods return a Task that yields a DTO later, and
 * getProfileDetails returns the details directly.
 */
package com.soltatro.spacerock.models.profiles;

import com.soltatro.android.threading.Task;

public interface ProfileProvider {
	
	Task<ProfileDto> getProfile(String username);

	Task<ProfileDetailsDto> getProfileDetailsTask(String profileId);

	Task<ProfileUpdateDto> getUpdatedProfile(String username,
			boolean needsProfile);

	Task<PhotoStreamDto> getPhotoStream(String imageId, String url);
	
	public ProfileDetailsDto getProfileDetails(String profileId);
	
}
