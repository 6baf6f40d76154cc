/*
 * Tests ConnectApproveProfileNotificationTemplateFactory against the test context's real
 * resources, so the expected body must equal the notification_body_connectApproveProfile string.
 */
package com.soltatro.spacerock.models.notifications.templates;

import android.test.AndroidTestCase;

import com.soltatro.spacerock.models.notifications.NotificationDto;

import org.mockito.MockitoAnnotations;

public class ConnectApproveProfileNotificationTemplateFactoryTest extends AndroidTestCase{
    private ConnectApproveProfileNotificationTemplateFactory target;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        MockitoAnnotations.initMocks(this);

        target = new ConnectApproveProfileNotificationTemplateFactory(getContext().getResources());
    }

    public void testGetBodyText(){
        String expectedBodyText = "confirmed your connection request.";
        // An empty NotificationDto is enough because the factory never reads the notification, and
        // the image URL is always null.
        NotificationTemplate actual = target.create(new NotificationDto());

        assertNotNull(actual);
        assertEquals(expectedBodyText, actual.getBodyText());
        assertNull(actual.getImageUrl());
    }
}
