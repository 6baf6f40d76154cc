/*
 * Checks that the connect-profile template reads its body from the app's string resources and has
 * no image. The factory gets the test context's real Resources, so the expected text follows the
 * resource value.
 */
package com.soltatro.spacerock.models.notifications.templates;

import android.test.AndroidTestCase;

import com.soltatro.spacerock.models.notifications.NotificationDto;

import org.mockito.MockitoAnnotations;

public class ConnectProfileNotificationTemplateFactoryTest extends AndroidTestCase
{
    private ConnectProfileNotificationTemplateFactory target;
    
    @Override
    protected void setUp() throws Exception
    {
        super.setUp();
        MockitoAnnotations.initMocks(this);
        this.target = new ConnectProfileNotificationTemplateFactory(getContext().getResources());
    }
    
    public void testGetBodyText()
    {
        String expectedBodyText = "connected to you.";
        // An empty NotificationDto suffices because this factory never reads the notification.
        NotificationTemplate actual = this.target.create(new NotificationDto());
        assertNotNull(actual);
        assertEquals(expectedBodyText, actual.getBodyText());
        assertNull(actual.getImageUrl());
    }
}
