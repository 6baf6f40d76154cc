/*
 * Converts one NotificationDto into a NotificationViewModel for display. map looks up a template
 * factory for the notification's type and returns null when there is none. Otherwise it builds a
 * template from the notification and fills the view model from several sources: the template's
 * image and body text, the first subject's profile image, a relative timestamp and the viewed
 * flag. The body puts a bold HTML list of subject names before the template's body text, joined by
 * one space.
 */
package com.soltatro.spacerock.notifications;

import android.content.res.Resources;

import com.google.inject.Inject;
import com.soltatro.spacerock.models.core.DateHelper;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.notifications.NotificationDto;
import com.soltatro.spacerock.models.notifications.templates.NotificationTemplate;
import com.soltatro.spacerock.models.notifications.templates.NotificationTemplateFactory;
import com.soltatro.spacerock.models.notifications.templates.NotificationTemplateFactoryFactory;
import com.soltatro.spacerock.models.profiles.ProfileDto;

final class NotificationsMapperImpl implements NotificationsMapper {

    private NotificationTemplateFactoryFactory templateFactoryFactory;
    private Resources resources;
    private ImageInfoUtils imageUtils;
    private DateHelper dateHelper;

    private final String TAG = "NotificationMapperImpl";

    @Inject
    public NotificationsMapperImpl(Resources resources, ImageInfoUtils imageUtils, DateHelper dateHelper, NotificationTemplateFactoryFactory templateFactoryFactory) {

        this.resources = resources;
        this.imageUtils = imageUtils;
        this.dateHelper = dateHelper;
        this.templateFactoryFactory = templateFactoryFactory;
    }

    /**
     * The notification must not be null, because its type is read first. The result is null when
     * no factory exists for the type, so callers must check for null; NotificationsViewModel skips
     * such results.
     */
    public NotificationViewModel map(NotificationDto notification) {

        NotificationViewModel viewModel = null;
        NotificationTemplateFactory templateFactory = templateFactoryFactory.create(notification.notificationType);
        if (templateFactory != null) {
            NotificationTemplate template = templateFactory.create(notification);

            viewModel = new NotificationViewModel();
            // Null when the notification has no subjects.
            viewModel.subjectImageUrl = getSubjectImageUrl(notification);
            viewModel.body = getNotificationBody(notification, template);
            viewModel.resourceImageUrl = template.getImageUrl();
            viewModel.timestamp = dateHelper.getRelativeTimestamp(notification.publishDate);
            viewModel.isPreviouslyViewed = notification.previouslyViewed;
        }

        return viewModel;
    }

    /**
     * Builds bold HTML names from the subjects. One gives "<b>A</b>", two give "<b>A</b> and
     * <b>B</b>", and three give "<b>A</b>, <b>B</b> and <b>C</b>". For a null or empty array it
     * returns the empty string, which getNotificationBody checks to skip the prefix.
     */
    private String getSubjectsText(NotificationDto notification) {

        String subjectText = "";
        ProfileDto[] subjects = notification.subjects;

        if (subjects != null && subjects.length != 0) {

            if (subjects.length == 1) {

                subjectText = String.format("<b>%s</b>", subjects[0].fullName);

            } else if (subjects.length == 2) {

                subjectText = String.format("<b>%1$s</b> and <b>%2$s</b>", subjects[0].fullName, subjects[1].fullName);

            } else if (subjects.length == 3) {

                subjectText = String.format("<b>%1$s</b>, <b>%2$s</b> and <b>%3$s</b>", subjects[0].fullName, subjects[1].fullName, subjects[2].fullName);

            } else {

                // Four or more subjects name only the first two and count the rest. For example,
                // five subjects give "<b>A</b>, <b>B</b> and <b>3 others</b>", since 5 - 2 = 3.
                subjectText = String.format("<b>%1$s</b>, <b>%2$s</b> and <b>%3$d others</b>", subjects[0].fullName, subjects[1].fullName, subjects.length - 2);
            }
        }

        return subjectText;
    }

    /**
     * The body is the subjects text, one space, then the template's body text, e.g. "<b>Ann</b> "
     * followed by the template text. With no subjects it is the template's body text alone.
     */
    private String getNotificationBody(NotificationDto notification, NotificationTemplate template) {

        String subjectsText = getSubjectsText(notification);
        String bodyText = template.getBodyText();

        if (!subjectsText.isEmpty()) {

            bodyText = subjectsText + " " + bodyText;
        }

        return bodyText;
    }

    /**
     * Uses only the first subject's profile images; with no subjects the url stays null.
     */
    private String getSubjectImageUrl(NotificationDto notification) {

        String url = null;

        ProfileDto[] subjectProfiles = notification.subjects;

        if (subjectProfiles != null && subjectProfiles.length != 0) {

            // Requests the image at size 70, the size the mapper test stubs.
            url = imageUtils.getImageUrl(subjectProfiles[0].profileImageUrls, 70);
        }

        return url;
    }
}
