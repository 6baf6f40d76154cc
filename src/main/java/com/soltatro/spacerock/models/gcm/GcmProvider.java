/*
 * Asynchronous contract for obtaining and discarding this device's push registration id.
 */
package com.soltatro.spacerock.models.gcm;

import com.soltatro.android.threading.Task;

public interface GcmProvider {
	Task<String> updateRegistrationId();

	Task<Void> removeRegistrationId();
}
