package com.soltatro.spacerock.models.stream;

import android.content.res.Resources;

import com.google.inject.Inject;
import com.soltatro.android.http.RequestParams;
import com.soltatro.android.mvvm.errorhandling.ErrorHandler;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ContinuationTaskProvider;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.ApiResponse;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The implementation of StreamProvider.
 * 
 */
public class StreamProviderImpl implements StreamProvider {

	/**
	 * The resource object.
	 */
	private Resources resources;
	/**
	 * The error handler for the component.
	 */
	private ErrorHandler errorHandler;
	/**
	 * The api client for the component.
	 */
	private final ApiClient apiClient;

	/**
	 * The constructor for the class. Guice will add the api client.
	 * @param resources Supplies a resources object.
	 * @param apiClient supplies an ApiClient.
	 * @param errorHandler Supplies an ErrorHandler.
	 */
	@Inject
	public StreamProviderImpl(ApiClient apiClient, Resources resources, ErrorHandler errorHandler) {
		this.apiClient = apiClient;
		this.resources = resources;
		this.errorHandler = errorHandler;
	}

	/**
	 * A null url throws IllegalArgumentException. A null or empty lastActivityDate posts with no
	 * body, and any other value is sent as a JSON body. In both cases the response is parsed into
	 * a StreamDto on a background thread, and only on success.
	 */
	@Override
	public Task<StreamDto> getStream(String url, String lastActivityDate) {
		Task<StreamDto> result = null;

		if(url == null) {
			throw new IllegalArgumentException("The argument url is required.");
		} else if (null == lastActivityDate
				|| "".equals(lastActivityDate)) {
			//http post
			result = apiClient.post(url, (RequestParams) null,
							"application/json").continueOnSuccessWith(
							ExecutionLocale.BACKGROUND_THREAD,
							StreamDto.class,
							new ContinuationLogic<ApiResponse, StreamDto>() {
								@Override
								public StreamDto run(Task<ApiResponse> antecedent) {
									return antecedent.getValue()
											.getJsonObject(StreamDto.class);
								}
							});
		} else {
			// For example, a lastActivityDate of "X" becomes the body {"lastActivityDate":"X"}.
			JSONObject lastActivityParameters = new JSONObject();
			StringEntity entity = null;
			try {
				lastActivityParameters.put("lastActivityDate", lastActivityDate);
				entity = new StringEntity(lastActivityParameters.toString());
				entity.setContentEncoding(new BasicHeader("Content-Type",
						"application/json"));
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
			}


			// As in the branch without a date, parsing runs only when the post succeeds.
			result = apiClient.post(url, entity, "application/json").continueOnSuccessWith(ExecutionLocale.BACKGROUND_THREAD,
					StreamDto.class,
					new ContinuationLogic<ApiResponse, StreamDto>() {
						@Override
						public StreamDto run(Task<ApiResponse> antecedent) {
							return antecedent.getValue().getJsonObject(StreamDto.class);
						}
					});
		}
		return result;
	}

	/**
	 * Reports an issue with report post based on entity.
	 * 
	 * @param entityKey Entity id of the corresponding post.
	 * @param message Report post message.
	 */
	@Override
	public void reportPost(String entityKey, String message) {
		// Sent like deletePost's key; a null message is left out of the parameters.
		RequestParams params = new RequestParams();
		params.put("entityKey", entityKey);
		params.put("message", message);
		postOnEntity("stream/report", params, R.string.post_report_error, R.string.post_reported_failure_message);
	}

	/**
	 * Deletes a status message post from the stream.
	 * 
	 * @param entityKey The entityKey of the status message post contents.
	 */
	@Override
	public void deletePost(String entityKey) {
		// The key is sent as a request parameter named "entityKey", not as a JSON body.
		RequestParams params = new RequestParams();
		params.put("entityKey", entityKey);
		postOnEntity("stream/delete", params, R.string.post_delete_error, R.string.post_deleted_failure_message);
	}

	private void postOnEntity(String path, RequestParams params, final int errorId, final int failureMessageId) {
		// The continuation task is not returned, so callers cannot wait for the post. Failures
		// reach the user only through errorHandler.
		this.apiClient.post(path, params)
						.continueWith(Void.class,
								new ContinuationTaskProvider<ApiResponse, Void>() {
									@Override
									public Task<Void> get(Task<ApiResponse> antecedent) {
										// Only a faulted post is handled. It is reported with the
										// localized text and exception, then shown to the user.
										// Success needs no action.
										if (antecedent.isFaulted() == true) {
											errorHandler.reportError(
															resources.getString(errorId),
															antecedent.getException());
											errorHandler.showError(failureMessageId);
										}
										return null;
									}
								});
	}
}
