/*
 * Checks that GcmFactoryImpl returns a non-null GoogleCloudMessaging instance for the context
 * supplied by the test base class.
 */
package com.soltatro.spacerock.models.gcm;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.soltatro.android.testing.MySpaceTestCase;

public class GcmFactoryTest extends MySpaceTestCase {

    private GcmFactory target;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        target = new GcmFactoryImpl();
    }

    public void testGetGoogleCloudMessagingInstance() {
        // ACT
        GoogleCloudMessaging actual = target.getGoogleCloudMessagingInstance(getContext());
        // ASSERT
        assertNotNull(actual);
    }
}
