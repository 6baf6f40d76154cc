/*
 * Unit tests for GcmProviderImpl with every collaborator mocked. setUp builds the implementation
 * with the test context and a sender id of "sender-id". Each test then stubs only the cache,
 * registration and token-provider calls it needs, and verifies which of them were reached. The
 * update cases cover a cache miss that registers, saves and caches "reg-id", a registration
 * IOException, a faulted save, and a cache hit. The remove case covers deleting a cached token and
 * then clearing it.
 */
package com.soltatro.spacerock.models.gcm;

import static org.mockito.Matchers.any;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.soltatro.android.mvvm.errorhandling.ErrorHandler;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.GlobalsProvider;

import java.io.IOException;

import org.mockito.Mock;
import org.mockito.MockitoAnnotations;

public class GcmProviderTest extends MySpaceTestCase {
	@Mock private ErrorHandler errorHandler;
	@Mock private GoogleCloudMessaging gcm;
	@Mock private GcmFactory gcmFactory;
	@Mock private GlobalsProvider globalsProvider;
	@Mock private DeviceTokenProvider deviceTokenProvider;
	private final String senderId = "sender-id";
	private final String registrationId = "reg-id";
	private GcmProvider target;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		MockitoAnnotations.initMocks(this);
		when(globalsProvider.getGcmSenderId()).thenReturn(senderId);
		target = new GcmProviderImpl(getContext(), gcmFactory, deviceTokenProvider, globalsProvider);
	}

	public void testUpdateRegistrationIdNewGcmToken() throws Exception {
		when(gcmFactory.getGoogleCloudMessagingInstance(getContext())).thenReturn(gcm);
		when(gcm.register(senderId)).thenReturn(registrationId);
		when(deviceTokenProvider.getCachedDeviceToken(true))
			.thenReturn(Task.getCompleted(String.class, null));
		when(deviceTokenProvider.saveDeviceToken(registrationId))
			.thenReturn(Task.getCompleted(Void.class, null));
		when(deviceTokenProvider.setCachedDeviceToken(registrationId))
			.thenReturn(Task.getCompleted(Void.class, null));
		// The chained task should yield the id returned by register, after it has passed through
		// saveDeviceToken and setCachedDeviceToken.
		assertEquals(registrationId, target.updateRegistrationId().getValue());
		verify(gcmFactory).getGoogleCloudMessagingInstance(getContext());
		verify(gcm).register(senderId);
		verify(deviceTokenProvider).getCachedDeviceToken(true);
		verify(deviceTokenProvider).saveDeviceToken(registrationId);
		verify(deviceTokenProvider).setCachedDeviceToken(registrationId);
	}

	/**
	 * register throws IOException here, so no save or cache call may follow.
	 */
	public void testUpdateRegistartionGoogleError() throws Exception {
		when(deviceTokenProvider.getCachedDeviceToken(true))
			.thenReturn(Task.getCompleted(String.class, null));
		when(gcmFactory.getGoogleCloudMessagingInstance(getContext())).thenReturn(gcm);
		when(gcm.register(senderId)).thenThrow(new IOException());
		// The RuntimeException surfacing from getValue() is caught so the verifications below
		// still run.
		try {
			assertEquals(registrationId, target.updateRegistrationId().getValue());
		} catch (RuntimeException e) {
		}
		verify(deviceTokenProvider).getCachedDeviceToken(true);
		verify(gcmFactory).getGoogleCloudMessagingInstance(getContext());
		verify(gcm).register(senderId);
		verify(deviceTokenProvider, never()).saveDeviceToken(any(String.class));
		verify(deviceTokenProvider, never()).setCachedDeviceToken(any(String.class));
	}

	/**
	 * A cached "reg-id" must come back unchanged, with no register, save or cache call; the
	 * factory is not even stubbed.
	 */
	public void testUpdateRegistrationCachedToken() throws Exception {
		when(deviceTokenProvider.getCachedDeviceToken(true))
			.thenReturn(Task.getCompleted(String.class, registrationId));
		assertEquals(registrationId, target.updateRegistrationId().getValue());
		verify(deviceTokenProvider).getCachedDeviceToken(true);
		verify(gcm, never()).register(any(String.class));
		verify(deviceTokenProvider, never()).saveDeviceToken(any(String.class));
		verify(deviceTokenProvider, never()).setCachedDeviceToken(any(String.class));
	}

	/**
	 * saveDeviceToken returns a faulted task, so the failure surfaces from getValue() and the
	 * caching step must not run.
	 */
	public void testUpdateRegistrationSaveError() throws Exception {
		when(gcmFactory.getGoogleCloudMessagingInstance(getContext())).thenReturn(gcm);
		when(gcm.register(senderId)).thenReturn(registrationId);
		when(deviceTokenProvider.getCachedDeviceToken(true))
			.thenReturn(Task.getCompleted(String.class, null));
		when(deviceTokenProvider.saveDeviceToken(registrationId))
			.thenReturn(Task.getFaulted(Void.class, new RuntimeException()));
		try {
			assertEquals(registrationId, target.updateRegistrationId().getValue());
		} catch (RuntimeException e) {
		}
		verify(gcmFactory).getGoogleCloudMessagingInstance(getContext());
		verify(gcm).register(senderId);
		verify(deviceTokenProvider).getCachedDeviceToken(true);
		verify(deviceTokenProvider).saveDeviceToken(registrationId);
		verify(deviceTokenProvider, never()).setCachedDeviceToken(registrationId);
	}

	/**
	 * A token read from the cache with false is deleted, and then the cache is cleared. Each of
	 * these calls is verified.
	 */
	public void testRemoveRegistrationId() throws Exception {
		when(deviceTokenProvider.getCachedDeviceToken(false))
			.thenReturn(Task.getCompleted(String.class, registrationId));
		when(deviceTokenProvider.deleteDeviceToken(registrationId))
			.thenReturn(Task.getCompleted(Void.class, null));
		when(deviceTokenProvider.removeCachedDeviceToken())
			.thenReturn(Task.getCompleted(Void.class, null));
		// getValue() is called only to wait for the chain; its result is not checked.
		target.removeRegistrationId().getValue();
		verify(deviceTokenProvider).getCachedDeviceToken(false);
		verify(deviceTokenProvider).deleteDeviceToken(registrationId);
		verify(deviceTokenProvider).removeCachedDeviceToken();
	}
}
