/*
 * Implements ProfileProvider on top of ApiClient. Each method posts to a server path, then chains
 * a continuation on the background thread that turns the ApiResponse into the requested DTO with
 * getJsonObject. getUpdatedProfile and getPhotoStream first build a small JSON body wrapped in a
 * StringEntity, while the others post with no body. The injected ApiClient is the only state, and
 * getProfileDetails is the one method that reads the task's value before returning.
 */
package com.soltatro.spacerock.models.profiles;

import com.google.inject.Inject;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.ApiResponse;
import com.soltatro.spacerock.models.core.StringUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

final class ProfileProviderImpl implements ProfileProvider {
	
	/**
	 * Set only by the constructor; every request goes through it.
	 */
	private ApiClient apiClient;

	@Inject
	public ProfileProviderImpl(ApiClient apiClient) {
		this.apiClient = apiClient;
	}
	
	@Override
	public Task<ProfileDto> getProfile(String username) {
		// The username becomes the whole path, so a username of "jo" posts to "/jo".
		return apiClient.post("/" + username)
			.continueWith(ExecutionLocale.BACKGROUND_THREAD, ProfileDto.class, new ContinuationLogic<ApiResponse, ProfileDto>() {
				
				@Override
				public ProfileDto run(Task<ApiResponse> antecedent) {
					ApiResponse res = antecedent.getValue();
					return res.getJsonObject(ProfileDto.class);
				}
			});
	}

	@Override
	public Task<ProfileDetailsDto> getProfileDetailsTask(String profileId) {
		// Same path that getProfileDetails uses; for profileId "a" this is "/ajax/a/details", as
		// the test checks.
		return apiClient.post("/ajax/" + profileId + "/details")
				.continueWith(ExecutionLocale.BACKGROUND_THREAD, ProfileDetailsDto.class, new ContinuationLogic<ApiResponse, ProfileDetailsDto>() {

					@Override
					public ProfileDetailsDto run(Task<ApiResponse> antecedent) {
						ApiResponse res = antecedent.getValue();
						return res.getJsonObject(ProfileDetailsDto.class);
					}
				});
	}

	@Override
	public Task<ProfileUpdateDto> getUpdatedProfile(String username,
			boolean needsProfile) {
		JSONObject json = new JSONObject();
    StringEntity entity = null;
    
    try {
    	// The body is {"needsProfile":true} or {"needsProfile":false}, depending on the argument.
    	json.put("needsProfile", needsProfile);
      entity = new StringEntity(json.toString());
      entity.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
    }
    catch(JSONException ex){
      ex.printStackTrace();
    }
    catch(UnsupportedEncodingException e){ }
    
    // Posts to the same details path as getProfileDetailsTask, but with a JSON body, and reads the
    // reply as ProfileUpdateDto, which adds a nested profile to the details fields.
    return apiClient.post("/ajax/" + username + "/details", entity, "application/json")
    		.continueWith(ExecutionLocale.BACKGROUND_THREAD, ProfileUpdateDto.class, new ContinuationLogic<ApiResponse, ProfileUpdateDto>() {

					@Override
					public ProfileUpdateDto run(Task<ApiResponse> antecedent) {
						ApiResponse res = antecedent.getValue();
						return res.getJsonObject(ProfileUpdateDto.class);
					}
				});
	}

  @Override
  public Task<PhotoStreamDto> getPhotoStream(String imageId, String url) {
    JSONObject json = new JSONObject();
    StringEntity entity = null;
    
    try {
      // A null or empty imageId leaves the key out, so the body is {}; with "42" it is
      // {"lastImageId":"42"}.
      if (StringUtils.isNotNullOrEmpty(imageId)) {
        json.put("lastImageId", imageId);
      }
      
      entity = new StringEntity(json.toString());
      entity.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
    }
    catch(JSONException ex){
      ex.printStackTrace();
    }
    catch(UnsupportedEncodingException e){ }

    // The caller supplies the full path here, unlike the other methods, which build it from a name
    // or id.
    return apiClient.post(url, entity, "application/json")
        .continueWith(ExecutionLocale.BACKGROUND_THREAD, PhotoStreamDto.class, new ContinuationLogic<ApiResponse, PhotoStreamDto>() {

          @Override
          public PhotoStreamDto run(Task<ApiResponse> antecedent) {
            ApiResponse res = antecedent.getValue();
            return res.getJsonObject(PhotoStreamDto.class);
          }
        });
	}

	@Override
	public ProfileDetailsDto getProfileDetails(String profileId) {
		Task<ProfileDetailsDto> profileDetailsTask = apiClient.post("/ajax/" + profileId + "/details")
    .continueWith(ExecutionLocale.BACKGROUND_THREAD, ProfileDetailsDto.class, new ContinuationLogic<ApiResponse, ProfileDetailsDto>() {

      @Override
      public ProfileDetailsDto run(Task<ApiResponse> antecedent) {
        ApiResponse res = antecedent.getValue();
        return res.getJsonObject(ProfileDetailsDto.class);
      }
    });

    // Unlike getProfileDetailsTask, this hands back the value itself, so the caller gets the DTO
    // rather than a Task.
    return profileDetailsTask.getValue();
	}

}
