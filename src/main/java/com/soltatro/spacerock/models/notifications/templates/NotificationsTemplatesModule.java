/*
 * Guice module that wires notification types to their template factories. configure binds the
 * lookup interface to its implementation as an eager singleton and fills a MapBinder; the
 * resulting map is what that implementation receives in its constructor. Several types share one
 * factory class, for example a comment on the user's status and a comment on another owner's
 * status.
 */
package com.soltatro.spacerock.models.notifications.templates;

import com.google.inject.Binder;
import com.google.inject.multibindings.MapBinder;
import com.soltatro.spacerock.models.notifications.NotificationType;

public class NotificationsTemplatesModule implements com.google.inject.Module
{
    @Override
    public void configure(Binder binder)
    {
        // As an eager singleton the lookup is built when the injector is created. Because its
        // constructor takes the plain map, every factory bound below is created at that point, not
        // on first lookup.
        binder.bind(NotificationTemplateFactoryFactory.class).to(NotificationTemplateFactoryFactoryImpl.class).asEagerSingleton();
        
        // The key and value classes given here must match the Map type in the implementation's
        // constructor, or Guice finds no binding for that map.
        MapBinder<NotificationType, NotificationTemplateFactory> mapBinder = MapBinder.newMapBinder(binder,
                                                                                                    NotificationType.class,
                                                                                                    NotificationTemplateFactory.class);
        // Each key may be added only once; MapBinder rejects a duplicate key when the injector is
        // built unless duplicates are permitted. Any type left out of this list makes the lookup
        // return null.
        mapBinder.addBinding(NotificationType.ConnectProfile).to(ConnectProfileNotificationTemplateFactory.class);
        mapBinder.addBinding(NotificationType.ConnectApproveProfile).to(ConnectApproveProfileNotificationTemplateFactory.class);
        mapBinder.addBinding(NotificationType.ConnectRequestProfile).to(ConnectRequestProfileNotificationTemplateFactory.class);
        mapBinder.addBinding(NotificationType.ConnectImage).to(ConnectImageNotificationTemplateFactory.class);
        mapBinder.addBinding(NotificationType.PostStatus).to(PostStatusNotificationTemplateFactory.class);
        mapBinder.addBinding(NotificationType.PostImageOtherOwner).to(PostImageNotificationTemplateFactory.class);
        mapBinder.addBinding(NotificationType.ShareSongOtherOwner).to(PostSongNotificationTemplateFactory.class);
        mapBinder.addBinding(NotificationType.CommentStatus).to(CommentStatusNotificationTemplateFactory.class);
        // CommentStatus and CommentStatusOtherOwner both map to the same factory class, so the two
        // types get the same kind of template.
        mapBinder.addBinding(NotificationType.CommentStatusOtherOwner).to(CommentStatusNotificationTemplateFactory.class);
        mapBinder.addBinding(NotificationType.CommentActivity).to(CommentActivityNotificationTemplateFactory.class);
        mapBinder.addBinding(NotificationType.CommentActivityOtherOwner).to(CommentActivityNotificationTemplateFactory.class);
        mapBinder.addBinding(NotificationType.CommentImage).to(CommentImageNotificationTemplateFactory.class);
        mapBinder.addBinding(NotificationType.CommentAfterActivityOtherOwner).to(CommentAfterActivityNotificationTemplateFactory.class);
        mapBinder.addBinding(NotificationType.CommentAfterStatusOtherOwner).to(CommentAfterStatusNotificationTemplateFactory.class);
        mapBinder.addBinding(NotificationType.CommentAfterImageOtherOwner).to(CommentAfterImageNotificationTemplateFactory.class);
        // The mentioned-in-comment types come in pairs with an OtherOwner variant, and each pair
        // shares one factory class.
        mapBinder.addBinding(NotificationType.CommentMentionedActivity).to(CommentMentionActivityNotificationTemplateFactory.class);
        mapBinder.addBinding(NotificationType.CommentMentionedActivityOtherOwner).to(CommentMentionActivityNotificationTemplateFactory.class);
        mapBinder.addBinding(NotificationType.CommentMentionedStatus).to(CommentMentionStatusNotificationTemplateFactory.class);
        mapBinder.addBinding(NotificationType.CommentMentionedStatusOtherOwner).to(CommentMentionStatusNotificationTemplateFactory.class);
        mapBinder.addBinding(NotificationType.CommentMentionedImage).to(CommentMentionImageNotificationTemplateFactory.class);
        mapBinder.addBinding(NotificationType.CommentMentionedImageOtherOwner).to(CommentMentionImageNotificationTemplateFactory.class);
        // Both mentioned-in-post variants use the status-mention factory, so their text is the
        // same.
        mapBinder.addBinding(NotificationType.PostMentionedStatus).to(MentionStatusNotificationTemplateFactory.class);
        mapBinder.addBinding(NotificationType.PostMentionedStatusOtherOwner).to(MentionStatusNotificationTemplateFactory.class);
    }
}
