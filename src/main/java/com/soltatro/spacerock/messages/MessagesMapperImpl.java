/*
 * Implements MessagesMapper by copying DTO fields into freshly created view models; no method
 * modifies its input. The session's profile id marks own messages, ImageInfoUtils picks image URLs
 * with a size argument of 50, and DateHelper turns instants into relative timestamp text. The
 * update methods keep identity and participant fields from the existing summary and take activity
 * data from the update.
 */
package com.soltatro.spacerock.messages;

import com.google.inject.Inject;
import com.soltatro.spacerock.models.core.DateHelper;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.messages.ConversationParticipantSearchResultDto;
import com.soltatro.spacerock.models.messages.ConversationParticipantSearchResultPageDto;
import com.soltatro.spacerock.models.messages.ConversationSummaryDto;
import com.soltatro.spacerock.models.messages.ConversationUpdateDto;
import com.soltatro.spacerock.models.messages.MessageDto;
import com.soltatro.spacerock.models.messages.MessageGroupDto;
import com.soltatro.spacerock.models.messages.MessageGroupPageDto;
import com.soltatro.spacerock.models.messages.NewConversationItemDto;
import com.soltatro.spacerock.models.profiles.ProfileDto;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

final class MessagesMapperImpl implements MessagesMapper {

    private final DateHelper dateHelper;
    private final Session session;
    private final ImageInfoUtils imageUtils;

    @Inject
    public MessagesMapperImpl(ImageInfoUtils imageUtils, Session session, DateHelper dateHelper) {

        this.imageUtils = imageUtils;
        this.session = session;
        this.dateHelper = dateHelper;
    }

    @Override
    public ConversationSummaryViewModel map(ConversationSummaryDto from) {

        ConversationSummaryViewModel to = new ConversationSummaryViewModel();
        // Only the first participant is shown; an empty participants array throws
        // ArrayIndexOutOfBoundsException here.
        ProfileDto firstParticipant = from.participants[0];

        to.conversationId = from.conversationId;
        to.participantImageUrl =
                imageUtils.getImageUrl(firstParticipant.profileImageUrls, 50);
        to.participantName = firstParticipant.fullName;
        // unseenCount 0 gives false, and 2 gives true.
        to.hasUnseenMessages = from.unseenCount > 0;
        to.lastMessage = from.lastMessage;
        to.timestamp = dateHelper.getRelativeTimestamp(from.lastUpdated);
        // timestamp is display text, while lastUpdateMillis keeps the exact instant.
        to.lastUpdateMillis = from.lastUpdated.getMillis();

        return to;
    }

    @Override
    public ConversationSummaryViewModel updateConversationSummary(ConversationUpdateDto update,
            ConversationSummaryViewModel existing) {

        ConversationSummaryViewModel newSummary = new ConversationSummaryViewModel();

        newSummary.conversationId = existing.conversationId;
        // lastMessage stays as in existing; only unseen state and time come from this update.
        newSummary.lastMessage = existing.lastMessage;
        newSummary.participantImageUrl = existing.participantImageUrl;
        newSummary.participantName = existing.participantName;
        // lastSeenItemId 10 with lastItemId 12 gives true, and equal ids give false.
        newSummary.hasUnseenMessages = update.lastSeenItemId < update.lastItemId;
        newSummary.timestamp =
                dateHelper.getRelativeTimestamp(update.lastActivityDateTimeOffset);
        newSummary.lastUpdateMillis = update.lastActivityDateTimeOffset.getMillis();

        return newSummary;
    }

    @Override
    public ConversationSummaryViewModel updateConversationSummary(NewConversationItemDto update,
            ConversationSummaryViewModel existing) {

        // The device's current time stands in for the item's time, and one DateTime keeps
        // timestamp and lastUpdateMillis in agreement.
        DateTime now = DateTime.now();
        ConversationSummaryViewModel newSummary = new ConversationSummaryViewModel();

        newSummary.conversationId = existing.conversationId;
        newSummary.lastMessage = update.bodyText;
        newSummary.participantImageUrl = existing.participantImageUrl;
        newSummary.participantName = existing.participantName;
        // Marked unseen whoever wrote the new item.
        newSummary.hasUnseenMessages = true;
        newSummary.timestamp = dateHelper.getRelativeTimestamp(now);
        newSummary.lastUpdateMillis = now.getMillis();

        return newSummary;
    }

    @Override
    public List<ConversationItemViewModel> map(MessageGroupPageDto from) {

        List<ConversationItemViewModel> items = new ArrayList<ConversationItemViewModel>();
        // Read once per page rather than per message.
        int ownProfileId = session.getProfile().profileId;
        MessageDto message;
        ConversationItemViewModel conversationItem;
        for (MessageGroupDto messageGroup : from.items) {
            // The group's profile can be null, in which case no author image is set.
            for (int i = 0; i < messageGroup.content.length; i++) {
                message = messageGroup.content[i];
                conversationItem = new ConversationItemViewModel();

                if (messageGroup.profile != null) {
                    conversationItem.authorImageUrl =
                            imageUtils.getImageUrl(messageGroup.profile.profileImageUrls,
                                    50);
                }

                conversationItem.bodyText = message.bodyText;
                conversationItem.itemId = message.itemId;
                // Ownership is decided per message author, not by the group's profile.
                conversationItem.isOwnMessage = message.author.profileId == ownProfileId;
                // Only a group's first item shows the image, and only if not own; three messages
                // from another author give true, false, false.
                conversationItem.showAuthorImage = !conversationItem.isOwnMessage && (i == 0);
                conversationItem.authorProfileId = message.author.profileId;

                items.add(conversationItem);
            }
        }

        return items;
    }

    @Override
    public ConversationItemViewModel map(NewConversationItemDto from) {

        ConversationItemViewModel conversationItem = new ConversationItemViewModel();

        // Uses the author's image URI directly instead of going through imageUtils.
        conversationItem.authorImageUrl = from.author.profile140x140ImageUri;
        conversationItem.isOwnMessage = from.author.profileId == session.getProfile().profileId;
        // A single new item has no group, so every item not written by the user shows the author
        // image.
        conversationItem.showAuthorImage = !conversationItem.isOwnMessage;
        conversationItem.itemId = from.conversationItemId;
        conversationItem.bodyText = from.bodyText;
        conversationItem.authorProfileId = from.author.profileId;

        return conversationItem;
    }

    @Override
    public List<ConversationParticipantSearchResultViewModel> map(
            ConversationParticipantSearchResultPageDto from) {

        List<ConversationParticipantSearchResultViewModel> results =
                new ArrayList<ConversationParticipantSearchResultViewModel>();
        // One result per DTO, in the page's order.
        for (ConversationParticipantSearchResultDto resultDto : from.data) {
            results.add(map(resultDto));
        }

        return results;
    }

    @Override
    public ConversationParticipantSearchResultViewModel map(
            ConversationParticipantSearchResultDto from) {

        ConversationParticipantSearchResultViewModel result =
                new ConversationParticipantSearchResultViewModel();

        result.profileId = from.profileId;
        result.participantImageUrl = from.profileImage;
        result.participantName = from.fullName;

        return result;
    }
}
