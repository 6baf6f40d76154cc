/*
 * Tests ConnectImageNotificationTemplateFactory with real resources for the body text and a mocked
 * ImageInfoUtils for the image URL.
 */
package com.soltatro.spacerock.models.notifications.templates;

import android.test.AndroidTestCase;

import com.soltatro.spacerock.models.images.ImageInfoDto;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.images.PhotoDto;
import com.soltatro.spacerock.models.notifications.NotificationDto;

import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class ConnectImageNotificationTemplateFactoryTest extends AndroidTestCase {

    private ConnectImageNotificationTemplateFactory target;

    @Mock
    private ImageInfoUtils imageInfoUtils;

    @Mock
    private PhotoDto photoDto;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        MockitoAnnotations.initMocks(this);

        // urls is a public field, so assigning it on the mocked PhotoDto stores a real array,
        // which the factory later passes to getImageUrl.
        photoDto.urls = new ImageInfoDto[]{
                new ImageInfoDto()
        };

        target = new ConnectImageNotificationTemplateFactory(getContext().getResources(), imageInfoUtils);
    }

    public void testGetBodyText() {
        String imageUrl = "url";
        // eq matches that exact urls array and anyInt accepts the size argument the factory
        // passes, so the stub answers "url" to the call made by getImageUrl.
        Mockito.doReturn(imageUrl).when(imageInfoUtils).getImageUrl(Matchers.eq(photoDto.urls), Matchers.anyInt());

        NotificationDto notification = new NotificationDto();
        notification.resource = photoDto;

        // Must equal the notification_body_connectImage string, which the factory reads from
        // resources.
        String expectedBodyText = "connected to your photo.";
        NotificationTemplate actual = target.create(notification);

        assertNotNull(actual);
        assertEquals(expectedBodyText, actual.getBodyText());
        assertEquals(imageUrl, actual.getImageUrl());
    }
}
