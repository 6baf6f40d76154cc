package com.soltatro.spacerock.superpost;

import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;

import com.google.inject.Inject;
import com.soltatro.android.http.RequestParams;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.CommandLogic;
import com.soltatro.android.mvvm.PropertyValidator;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ViewAction;
import com.soltatro.android.mvvm.ViewModel;
import com.soltatro.android.mvvm.errorhandling.ErrorHandler;
import com.soltatro.android.mvvm.validation.RequiredValidator;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ContinuationTaskProvider;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.ApiResponse;
import com.soltatro.spacerock.models.core.StringUtils;
import com.soltatro.spacerock.models.location.CurrentLocationProvider;
import com.soltatro.spacerock.models.location.LocationDto;
import com.soltatro.spacerock.models.location.LocationUpdateListener;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * ViewModel controlling the Superpost screen.
 */
public class SuperpostViewModel implements ViewModel {

	/** endpoint to post a story */
	static String POST_IMAGE = "../upload/stream";
	/**
	 * The three upload endpoints. superpost picks one per post type.
	 */
	static String POST_GIF = "../upload/stream/animated";
	static String POST_STATUS = "stream/superpost";

	/**
	 * postType and uploadUrl are overwritten on every superpost run rather than kept per request.
	 */
	private String postType;

	/**
	 * Set by updateTextLocation. It is null until a location resolves and is sent only when
	 * non-empty.
	 */
	private String locationEntityKey;

	private String uploadUrl;

	private final ApiClient apiClient;
	private final ErrorHandler errorHandler;
	private final Resources resources;
	private final CurrentLocationProvider currentLocationProvider;

	/*
	 * Post Activity properties that hold data
	 */
	public final ScalarProperty<Boolean> postLocationVisibility = new ScalarProperty<Boolean>(Boolean.class,
			"postLocationVisibility");

	public final ScalarProperty<Boolean> isPostSuccessful = new ScalarProperty<Boolean>(Boolean.class,
			"isPostSuccessful");

	/**
	 * Both carry a required validator reporting R.string.validation_required.
	 */
	public final ScalarProperty<String> status = new ScalarProperty<String>(String.class, "status",
			new PropertyValidator[] { RequiredValidator.getInstance(R.string.validation_required, true) });

	public final ScalarProperty<String> locationText = new ScalarProperty<String>(String.class, "locationText",
			new PropertyValidator[] { RequiredValidator.getInstance(R.string.validation_required, true) });
	
	public final ScalarProperty<String> connectionEntityKey = new ScalarProperty<String>(String.class, "connectionEntityKey");

	/**
	 * Create a Post Activity View Model.
	 * 
	 * @param resources
	 *            Resources object allowing us to externalize string resource
	 * @param apiClient
	 *            ApiClient object so we can create async Task out of a Web
	 *            Request
	 * @param currentLocationProvider
	 *            Providing information of the location based on lat and lon.
	 * @param errorHandler
	 *            ErrorHandler object used to display error to the user
	 */
	@Inject
	public SuperpostViewModel(Resources resources, ApiClient apiClient, CurrentLocationProvider currentLocationProvider,
			ErrorHandler errorHandler) {
		this.apiClient = apiClient;
		this.errorHandler = errorHandler;
		this.resources = resources;
		this.currentLocationProvider = currentLocationProvider;

		// Non-null starting values. The activity unboxes postLocationVisibility and
		// isPostSuccessful directly, and the location label stays hidden until a name arrives.
		postLocationVisibility.setValue(false);
		connectionEntityKey.setValue("");
		isPostSuccessful.setValue(false);
	}

	/**
	 * Command handling the post message event. It handles status, image and
	 * gif upload.
	 */
	public final Command<SuperPostParameters> superpost = new Command<SuperPostParameters>("superpost",
			new CommandLogic<SuperPostParameters>() {
				@Override
				public Task<Void> execute(final SuperPostParameters parameters) {
					postType = parameters.getType();

					// Order: show progress, post, hide progress, then report through showToast.
					// The activity finishes inside that toast action.
					return toggleProgress.execute(true).continueWith(ApiResponse.class,
							new ContinuationTaskProvider<Void, ApiResponse>() {
								@Override
								public Task<ApiResponse> get(Task<Void> antecedent) {

									RequestParams params = new RequestParams();

									// The location key is attached for every post type.
									if (StringUtils.isNotNullOrEmpty(locationEntityKey)) {
										params.put("locationentitykey", locationEntityKey);
									}

									try {

										// postType is compared against PostType text. A value
										// matching none of the three adds no content fields.
										if (postType.equals(PostType.STATUS.toString())) {

											params.put("comment", status.getValue());
											// targetKey is sent only when a connection entity key
											// was passed, for example when posting to another
											// profile.
											if (StringUtils.isNotNullOrEmpty(connectionEntityKey.getValue())) {
												params.put("targetKey", connectionEntityKey.getValue());
											}

											uploadUrl = POST_STATUS;

										} else if (postType.equals(PostType.IMAGE.toString())) {

											// getImageUrl must name an existing file.
											// FileNotFoundException is rethrown unchecked because
											// get cannot declare it.
											params.put("Photo", new File(parameters.getImageUrl()));
											params.put("caption", status.getValue());

											uploadUrl = POST_IMAGE;

										} else if (postType.equals(PostType.GIF.toString())) {

											params.put("movie", new File(parameters.getImageUrl()));
											params.put("caption", status.getValue());

											uploadUrl = POST_GIF;

										}

									} catch (FileNotFoundException e) {
										throw new RuntimeException(e);
									}

									return apiClient.post(uploadUrl, params);
								}
							}).continueWith(Void.class, new ContinuationTaskProvider<ApiResponse, Void>() {
						@Override
						public Task<Void> get(Task<ApiResponse> antecedent) {

							// Progress is hidden whether the upload succeeded or faulted.
							toggleProgress.execute(false);

							Task<Void> task;

							// On failure, the error is reported and a network-error toast is
							// shown. Either branch ends in showToast, which closes the activity.
							if (antecedent.isFaulted()) {
								errorHandler.reportError(resources.getString(R.string.upload_fail_retry),
										antecedent.getException());
								isPostSuccessful.setValue(false);
								task = showToast.execute(resources.getString(R.string.network_error));
							} else {
								// Set before showToast, because the activity reads it inside the
								// toast action.
								isPostSuccessful.setValue(true);
								task = showToast.execute(resources.getString(R.string.upload_success));
							}
							return task;
						}
					});

				}
			});

	/**
	 * Command hiding the progress dialog.
	 */
	public final Command<Void> testLogData = new Command<Void>("testLogData", new CommandLogic<Void>() {
		@Override
		public Task<Void> execute(Void voidI) {
			return toggleProgress.execute(false);
		}
	});

	/**
	 * Starts location updates if location services are on.
	 */
	public final Command<Void> startLocationUpdate = new Command<Void>("startLocationUpdate",
			new CommandLogic<Void>() {
				@Override
				public Task<Void> execute(Void voidV) {
					// With location services off, no updates start and the location label stays
					// hidden.
					if (currentLocationProvider.ifLocationServicesAreOn()) {
						currentLocationProvider.setUpLocation();
					}

					return Task.getCompleted(Void.class, null);
				}
			});

	/**
	 * Execute whenever there is need to clean location updates. <br />
	 * Ex: <br />
	 * On location update callback as it is desired to get location only once.
	 */
	public final Command<Void> stopLocationUpdate = new Command<Void>("stopLocationUpdate", new CommandLogic<Void>() {
		@Override
		public Task<Void> execute(Void voidV) {
			currentLocationProvider.stopLocationUpdate();

			return Task.getCompleted(Void.class, null);
		}
	});

	/**
	 * Execute whenever there is need to update UI location.
	 */
	public final Command<Location> updateTextLocation = new Command<Location>("updateTextLocation",
			new CommandLogic<Location>() {
				@Override
				/**
				 * Get the entityKey of Location and locationName with hierarchy if available.
				 */
				public Task<Void> execute(Location location) {
					// Runs only when the lookup succeeds, on a background thread. A failed lookup
					// leaves the previous location text and key in place.
					return currentLocationProvider.getLocationString(location).continueOnSuccessWith(
							ExecutionLocale.BACKGROUND_THREAD, Void.class, new ContinuationLogic<LocationDto, Void>() {

								@Override
								public Void run(Task<LocationDto> antecedent) {

									String location = antecedent.getValue().locationNameWithHierarchy;

									// An empty name keeps the label hidden, but the entity key is
									// still replaced by the new value.
									if (StringUtils.isNotNullOrEmpty(location)) {
										postLocationVisibility.setValue(true);
										locationText.setValue(location);
									}

									locationEntityKey = antecedent.getValue().entityKey;

									return null;
								}
							});
				}
			});

	/**
	 * Command that initializes the CurrentLocationProvider to listen for
	 * location updates.
	 */
	public final Command<LocationUpdateListener> initLocationManager = new Command<LocationUpdateListener>(
			"initLocationManager", new CommandLogic<LocationUpdateListener>() {
				@Override
				public Task<Void> execute(LocationUpdateListener locationUpdateListener) {

					// The listener receives each fix through onLocationUpdated.
					currentLocationProvider.addLocationUpdateListener(locationUpdateListener);

					return Task.getCompleted(Void.class, null);
				}
			});

	/**
	 * Show toast with the given message.
	 */
	public final ViewAction<String, Void> showToast = new ViewAction<String, Void>(String.class, Void.class, "showToast");

	/**
	 * View action for finishing the activity.
	 */
	public final ViewAction<Void, Void> finishActivity = new ViewAction<Void, Void>(Void.class, Void.class,
			"finishActivity");

	/**
	 * Control visibility of progress dialog
	 */
	public final ViewAction<Boolean, Void> toggleProgress = new ViewAction<Boolean, Void>(Boolean.class, Void.class,
			"toggleProgress");

	/**
	 * Initialize view by binding to any UI components or other initialization
	 */
	public final ViewAction<Void, Void> initialize = new ViewAction<Void, Void>(Void.class, Void.class, "initialize");

	@Override
	public void saveState(Bundle destination, String propertySetId) {
		// nop as we don't have any properties to save state for
	}

	@Override
	public void restoreState(Bundle source, String propertySetId) {
		// nop as we don't have any properties to set state on
	}
}
