/*
 * Unit tests for NotificationsMapperImpl with mocked image utils, date helper and template
 * factories, and real Resources from the test context. One test maps a ConnectProfile notification
 * with one subject and checks each view-model field. The other makes the factory lookup return
 * null and expects map to return null as well.
 */
package com.soltatro.spacerock.notifications;

import android.test.AndroidTestCase;

import com.soltatro.spacerock.models.core.DateHelper;
import com.soltatro.spacerock.models.images.ImageInfoDto;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.notifications.NotificationDto;
import com.soltatro.spacerock.models.notifications.NotificationType;
import com.soltatro.spacerock.models.notifications.templates.NotificationTemplate;
import com.soltatro.spacerock.models.notifications.templates.NotificationTemplateFactory;
import com.soltatro.spacerock.models.notifications.templates.NotificationTemplateFactoryFactory;
import com.soltatro.spacerock.models.profiles.ProfileDto;

import org.joda.time.DateTime;
import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class NotificationsMapperTest extends AndroidTestCase {

    private NotificationsMapper target;

    @Mock
    private ImageInfoUtils imageUtils;

    @Mock
    private DateHelper dateHelper;

    @Mock
    private NotificationTemplateFactoryFactory templateFactoryFactory;

    @Mock
    private NotificationTemplateFactory templateFactory;

    @Mock
    private NotificationTemplate notificationTemplate;

    @Override
    protected void setUp() throws Exception {

        super.setUp();
        MockitoAnnotations.initMocks(this);
        // Builds the mapper directly with the mocks rather than through NotificationsModule.
        target = new NotificationsMapperImpl(getContext().getResources(), imageUtils, dateHelper, templateFactoryFactory);
    }

    public void testMapNotification() {

        String imageUrl = "http://placehold.it/70x70";
        String bodyText = "BODY_TEXT_PATTERN";
        DateTime publishDate = DateTime.now();
        // The stub matches only size 70. If getSubjectImageUrl asks for another size, the url is
        // null and the subjectImageUrl assertion fails.
        Mockito.doReturn(imageUrl).when(imageUtils).getImageUrl(Matchers.any(ImageInfoDto[].class), Matchers.eq(70)); // Hard coded, but whatever
        Mockito.doReturn(bodyText).when(notificationTemplate).getBodyText();
        Mockito.doReturn(templateFactory).when(templateFactoryFactory).create(Matchers.eq(NotificationType.ConnectProfile));
        Mockito.doReturn(notificationTemplate).when(templateFactory).create(Matchers.any(NotificationDto.class));
        // Matches this exact publishDate, so "yesterday" comes back only if the mapper passes
        // notification.publishDate to the date helper.
        Mockito.doReturn("yesterday").when(dateHelper).getRelativeTimestamp(publishDate);

        NotificationDto notificationDto = new NotificationDto();
        notificationDto.id = "id";
        notificationDto.notificationType = NotificationType.ConnectProfile;
        notificationDto.previouslyViewed = true;
        notificationDto.publishDate = publishDate;

        // One subject, so the body is the bold name, a space, then bodyText. The contains and
        // endsWith checks below rely on this.
        notificationDto.subjects = new ProfileDto[1];
        ProfileDto subject = new ProfileDto();
        subject.fullName = "Testy McTesterson";
        notificationDto.subjects[0] = subject;

        NotificationViewModel actual = target.map(notificationDto);

        // Each factory level is queried exactly once per map call.
        Mockito.verify(templateFactoryFactory, Mockito.times(1)).create(Matchers.eq(NotificationType.ConnectProfile));
        Mockito.verify(templateFactory, Mockito.times(1)).create(Matchers.any(NotificationDto.class));
        assertNotNull(actual);
        assertEquals(true, actual.isPreviouslyViewed);
        assertEquals(imageUrl, actual.subjectImageUrl);
        assertEquals("yesterday", actual.timestamp);
        assertTrue(actual.body.contains(subject.fullName));
        assertTrue(actual.body.endsWith(bodyText));
    }

    /**
     * The stub matches any type, so ConnectImage finds no factory. map returns null before it
     * reads the subjects or the date, which are left unset here.
     */
    public void testMapNotificationNoTemplateFactory() {

        // Return null a factory wasn't found.
        Mockito.doReturn(null).when(templateFactoryFactory).create(Matchers.any(NotificationType.class));

        NotificationDto notificationDto = new NotificationDto();
        notificationDto.notificationType = NotificationType.ConnectImage;

        NotificationViewModel actual = target.map(notificationDto);

        assertNull(actual);
    }
}
