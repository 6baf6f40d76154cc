/*
 * Checks that the connect-request template returns its resource body text and a null image URL.
 * The factory gets the test context's real Resources, so the expected string must match the app's
 * resource.
 */
package com.soltatro.spacerock.models.notifications.templates;

import android.test.AndroidTestCase;

import com.soltatro.spacerock.models.notifications.NotificationDto;

import org.mockito.MockitoAnnotations;

public class ConnectRequestProfileNotificationTemplateFactoryTest extends AndroidTestCase
{
    private ConnectRequestProfileNotificationTemplateFactory target;
    
    @Override
    protected void setUp() throws Exception
    {
        super.setUp();
        MockitoAnnotations.initMocks(this);
        this.target = new ConnectRequestProfileNotificationTemplateFactory(getContext().getResources());
    }
    
    public void testGetBodyText()
    {
        String expectedBodyText = "wants to connect to you.";
        // An empty NotificationDto is enough because create never reads its argument.
        NotificationTemplate actual = this.target.create(new NotificationDto());
        assertNotNull(actual);
        assertEquals(expectedBodyText, actual.getBodyText());
        assertNull(actual.getImageUrl());
    }
}
