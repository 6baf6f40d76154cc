/*
 * Obtains the push registration id for this device and tears it down by chaining tasks over a
 * DeviceTokenProvider. updateRegistrationId returns the cached token if there is one. Otherwise it
 * registers with GoogleCloudMessaging on a background thread using the configured sender id, saves
 * the new token, and then caches it. removeRegistrationId deletes a cached token through the
 * provider and then clears the cache, and does nothing when no token is cached. Later stages are
 * attached with continueOnSuccessWith, and the tests check that a failed save never reaches the
 * caching step.
 */
package com.soltatro.spacerock.models.gcm;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.inject.Inject;
import com.soltatro.android.Func;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ContinuationTaskProvider;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.GlobalsProvider;

import java.io.IOException;

final class GcmProviderImpl implements GcmProvider {
	private final GcmFactory gcmFactory;
	private final Context context;
	private final DeviceTokenProvider deviceTokenProvider;
	private final GlobalsProvider globalsProvider;

	@Inject
	public GcmProviderImpl(Context context, GcmFactory gcmFactory, DeviceTokenProvider deviceTokenProvider,
			GlobalsProvider globalsProvider) {
		this.gcmFactory = gcmFactory;
		this.deviceTokenProvider = deviceTokenProvider;
		this.context = context;
		this.globalsProvider = globalsProvider;
	}

	@Override
	public Task<String> updateRegistrationId() {
		// The first stage reads the cached token. The continuation returns a task rather than a
		// value, so the miss branch can splice in the whole registration chain.
		return deviceTokenProvider.getCachedDeviceToken(true)
			.continueOnSuccessWith(String.class, new ContinuationTaskProvider<String, String>() {
				@Override
				public Task<String> get(Task<String> antecedent) {
					String registrationId = antecedent.getValue();
					if (registrationId == null) {
						// On a cache miss the chain registers with Google, persists the id, then
						// caches it, each on a background thread, and the resulting task yields
						// the new id.
						return getNewTokenFromGoogle()
							.continueOnSuccessWith(ExecutionLocale.BACKGROUND_THREAD, String.class,
								new ContinuationLogic<String, String>() {
									@Override
									public String run(Task<String> antecedent) {
										String registrationId = antecedent.getValue();
										// Blocking on getValue() here makes the save finish, or
										// its failure surface, before the id is passed on to
										// caching. The test with a faulted save expects
										// setCachedDeviceToken never to run.
										deviceTokenProvider.saveDeviceToken(registrationId)
											.getValue();
										return registrationId;
									}
								})
							.continueOnSuccessWith(ExecutionLocale.BACKGROUND_THREAD, String.class,
								new ContinuationLogic<String, String>() {
									@Override
									public String run(Task<String> antecedent) {
										String registrationId = antecedent.getValue();
										// Caching happens only after the save step has completed,
										// so a token that failed to save is not cached.
										deviceTokenProvider.setCachedDeviceToken(registrationId)
											.getValue();
										return registrationId;
									}
								});
					}
					// On a cache hit the existing id is wrapped in a completed task. For example,
					// a cached "reg-id" is returned without contacting GoogleCloudMessaging.
					return Task.getCompleted(String.class, registrationId);
				}
			});
	}

	@Override
	public Task<Void> removeRegistrationId() {
		return deviceTokenProvider.getCachedDeviceToken(false)
			.continueOnSuccessWith(Void.class, new ContinuationTaskProvider<String, Void>() {
				@Override
				public Task<Void> get(Task<String> antecedent) {
					String cachedRegistrationId = antecedent.getValue();
					if (cachedRegistrationId == null) {
						// With no cached token there is nothing to delete, so the result is an
						// already-completed task with a null value.
						return Task.getCompleted(Void.class, null);
					}
					// The token is deleted through the provider first, and the cached copy is
					// removed afterwards on a background thread.
					return deviceTokenProvider.deleteDeviceToken(cachedRegistrationId)
						.continueOnSuccessWith(ExecutionLocale.BACKGROUND_THREAD, Void.class,
							new ContinuationLogic<Void, Void>() {
								@Override
								public Void run(Task<Void> antecedent) {
									antecedent.getValue();
									// The value of removeCachedDeviceToken becomes the result of
									// the whole chain.
									return deviceTokenProvider.removeCachedDeviceToken().getValue();
								}
							});
				}
			});
	}

	/**
	 * Runs the blocking GoogleCloudMessaging.register call on a background thread, using the
	 * sender id from GlobalsProvider.
	 */
	private Task<String> getNewTokenFromGoogle() {
		return Task.start(ExecutionLocale.BACKGROUND_THREAD, String.class, new Func<String>() {
			@Override
			public String run() {
				// A fresh GoogleCloudMessaging instance is requested from the factory on each
				// registration.
				GoogleCloudMessaging gcm = gcmFactory.getGoogleCloudMessagingInstance(context);
				try {
					return gcm.register(globalsProvider.getGcmSenderId());
				} catch (IOException e) {
					// The checked IOException is turned into an unchecked one. The tests expect it
					// to reach the caller of getValue() as a RuntimeException, with no save or
					// cache attempted.
					throw new RuntimeException("Error getting registration id from GoogleCloudMessaging");
				}
			}
		});
	}
}
