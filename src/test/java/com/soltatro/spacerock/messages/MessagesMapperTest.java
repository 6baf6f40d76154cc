/*
 * Unit tests for MessagesMapperImpl, built with mocked ImageInfoUtils, Session and DateHelper.
 * setUp builds a shared fixture: two profiles, a conversation summary, a page of three message
 * groups holding five messages by authors 1, 1, 2, 2, 1, a participant search page and a new
 * conversation item. Each test stubs only the mock calls it needs, calls one map or update
 * overload on the target, and checks the fields of the resulting view models.
 */
package com.soltatro.spacerock.messages;

import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.spacerock.models.core.DateHelper;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.images.ImageInfoDto;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.messages.ConversationDto;
import com.soltatro.spacerock.models.messages.ConversationFolder;
import com.soltatro.spacerock.models.messages.ConversationParticipantSearchResultDto;
import com.soltatro.spacerock.models.messages.ConversationParticipantSearchResultPageDto;
import com.soltatro.spacerock.models.messages.ConversationSummaryDto;
import com.soltatro.spacerock.models.messages.ConversationUpdateDto;
import com.soltatro.spacerock.models.messages.MessageAuthorDto;
import com.soltatro.spacerock.models.messages.MessageDto;
import com.soltatro.spacerock.models.messages.MessageGroupDto;
import com.soltatro.spacerock.models.messages.MessageGroupPageDto;
import com.soltatro.spacerock.models.messages.NewConversationItemAuthorDto;
import com.soltatro.spacerock.models.messages.NewConversationItemDto;
import com.soltatro.spacerock.models.profiles.ProfileDto;

import java.util.List;

import org.joda.time.DateTime;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class MessagesMapperTest extends MySpaceTestCase
{
	private MessagesMapper target;

	@Mock
	private Session session;

	@Mock
	private ImageInfoUtils imageInfoUtils;

	@Mock
	private DateHelper dateHelper;

	private ConversationSummaryDto summaryDto;

	private MessageGroupPageDto page;

	private ProfileDto author1;

	private ProfileDto author2;

	private MessageGroupDto messageGroup1;

	private MessageGroupDto messageGroup2;

	private MessageGroupDto messageGroup3;

	private MessageDto message1;

	private MessageDto message2;

	private MessageDto message3;

	private MessageDto message4;

	private MessageDto message5;

	private ConversationDto conversation;

	/**
	 * Used for the conversation metadata and for all three message groups, so every group on the
	 * page belongs to the same conversation.
	 */
	private int conversationId = 55;

	private ProfileDto participant2;

	private ProfileDto participant1;

	private ConversationParticipantSearchResultPageDto participantSearchResultPage;

	private ConversationParticipantSearchResultDto participantSearchResult1;

	private ConversationParticipantSearchResultDto participantSearchResult2;

	private NewConversationItemDto newItem;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void setUp() throws Exception
	{
		super.setUp();
		// Must run before the target is built at the end of setUp, because the constructor
		// receives the mock fields.
		MockitoAnnotations.initMocks(this);

		participant1 = new ProfileDto();
		participant1.fullName = "Tester";
		participant1.profileId = 1;
		// Lengths 1 and 2 keep the two all-null arrays apart, because Mockito compares array
		// arguments element by element when it picks a stub for getImageUrl.
		participant1.profileImageUrls = new ImageInfoDto[1];

		// author1 and author2 are the same objects as participant1 and participant2, not copies.
		author1 = participant1;

		participant2 = new ProfileDto();
		participant2.profileImageUrls = new ImageInfoDto[2];
		participant2.profileId = 2;

		author2 = participant2;

		summaryDto = new ConversationSummaryDto();
		summaryDto.conversationId = 1;
		summaryDto.lastItemId = 1337;
		summaryDto.lastMessage = "Hi";
		summaryDto.lastUpdated = DateTime.now();
		summaryDto.unseenCount = 1;
		// participant1 comes first, and testMapConversationSummary expects the name and image to
		// come from it.
		summaryDto.participants = new ProfileDto[] { participant1, participant2 };

		conversation = new ConversationDto();
		conversation.conversationId = conversationId;
		conversation.createdDateTimeOffset = DateTime.now().minusDays(2);
		conversation.folderName = ConversationFolder.Connections;
		conversation.itemsQuantity = 2;
		conversation.lastItemId = 2;
		conversation.participantQuantity = 2;
		conversation.lastModifiedDateTimeOffset = DateTime.now();

		messageGroup1 = new MessageGroupDto();
		messageGroup1.conversationId = conversationId;
		messageGroup1.profile = author1;

		messageGroup2 = new MessageGroupDto();
		messageGroup2.conversationId = conversationId;
		messageGroup2.profile = author2;

		messageGroup3 = new MessageGroupDto();
		messageGroup3.conversationId = conversationId;
		messageGroup3.profile = author1;

		// Each message records only its author's profileId. Message i is created i hours ago, so
		// message1 is the newest.
		message1 = newMessage(1, author1);
		message2 = newMessage(2, author1);
		message3 = newMessage(3, author2);
		message4 = newMessage(4, author2);
		message5 = newMessage(5, author1);

		messageGroup1.content = new MessageDto[] { message1, message2 };
		messageGroup2.content = new MessageDto[] { message3, message4 };
		messageGroup3.content = new MessageDto[] { message5 };

		page = new MessageGroupPageDto();
		// The groups alternate author1, author2, author1, which exercises the first-of-group image
		// rule checked in testMapMessageGroupPage.
		page.items = new MessageGroupDto[] { messageGroup1, messageGroup2, messageGroup3 };
		page.metadata = conversation;
		
		participantSearchResult1 = new ConversationParticipantSearchResultDto();
		participantSearchResult1.fullName = "Test 1";
		participantSearchResult1.profileId = 1;
		participantSearchResult1.profileImage = "test1.png";
		
		participantSearchResult2 = new ConversationParticipantSearchResultDto();
		participantSearchResult2.fullName = "Test 2";
		participantSearchResult2.profileId = 2;
		participantSearchResult2.profileImage = "test2.png";
		
		participantSearchResultPage = new ConversationParticipantSearchResultPageDto();
		participantSearchResultPage.data = new ConversationParticipantSearchResultDto[] {
				participantSearchResult1, participantSearchResult2 };
		
		newItem = new NewConversationItemDto();
		newItem.author = new NewConversationItemAuthorDto();
		newItem.author.profile140x140ImageUri = "test.png";
		newItem.author.profileId = 1;
		newItem.author.fullName = "Test";
		newItem.bodyText = "test message";
		newItem.referenceId = "ref";
		newItem.conversationItemId = 1;
		newItem.conversationId = 1;

		// Built last so it receives the initialised mocks.
		target = new MessagesMapperImpl(imageInfoUtils, session, dateHelper);
	}

	public void testMapConversationSummary()
	{
		Mockito.when(dateHelper.getRelativeTimestamp(summaryDto.lastUpdated)).thenReturn("timestamp");
		Mockito.when(imageInfoUtils.getImageUrl(participant1.profileImageUrls, 50)).thenReturn("catpic.png");

		ConversationSummaryViewModel actual = target.map(summaryDto);

		// unseenCount 1 is expected to give hasUnseenMessages true.
		assertEquals(true, actual.hasUnseenMessages);
		assertEquals(summaryDto.lastMessage, actual.lastMessage);
		assertEquals("timestamp", actual.timestamp);
		assertEquals(participant1.fullName, actual.participantName);
		assertEquals("catpic.png", actual.participantImageUrl);
		assertEquals(summaryDto.lastUpdated.getMillis(), actual.lastUpdateMillis);

		Mockito.verify(imageInfoUtils).getImageUrl(participant1.profileImageUrls, 50);
	}

	public void testMapMessageGroupPage()
	{
		Mockito.when(imageInfoUtils.getImageUrl(author1.profileImageUrls, 50)).thenReturn("1.png");
		Mockito.when(imageInfoUtils.getImageUrl(author2.profileImageUrls, 50)).thenReturn("2.png");
		// The session user is author2 (id 2), so messages 3 and 4 are the user's own.
		Mockito.when(session.getProfile()).thenReturn(author2);

		List<ConversationItemViewModel> actual = target.map(page);

		assertNotNull(actual);
		// The five items are the groups flattened in order: 2 + 2 + 1 messages.
		assertEquals(5, actual.size());

		ConversationItemViewModel item = actual.get(0);
		assertEquals("1.png", item.authorImageUrl);
		// Worked example of the expected rule: the image shows only for the first message of a
		// group by someone else. Item 0 (group 1, author1) is true; item 1 is false as the second
		// in its group; items 2 and 3 are false as own messages; item 4 (group 3, author1) is
		// true.
		assertEquals(true, item.showAuthorImage);
		assertEquals("message 1", item.bodyText);
		assertEquals(false, item.isOwnMessage);

		ConversationItemViewModel item1 = actual.get(1);
		assertEquals("1.png", item1.authorImageUrl);
		assertEquals(false, item1.showAuthorImage);
		assertEquals("message 2", item1.bodyText);
		assertEquals(false, item1.isOwnMessage);

		ConversationItemViewModel item2 = actual.get(2);
		assertEquals("2.png", item2.authorImageUrl);
		assertEquals(false, item2.showAuthorImage);
		assertEquals("message 3", item2.bodyText);
		assertEquals(true, item2.isOwnMessage);

		ConversationItemViewModel item3 = actual.get(3);
		assertEquals("2.png", item3.authorImageUrl);
		assertEquals(false, item3.showAuthorImage);
		assertEquals("message 4", item3.bodyText);
		assertEquals(true, item3.isOwnMessage);

		ConversationItemViewModel item4 = actual.get(4);
		assertEquals("1.png", item4.authorImageUrl);
		assertEquals(true, item4.showAuthorImage);
		assertEquals("message 5", item4.bodyText);
		assertEquals(false, item4.isOwnMessage);

		// verify defaults to exactly one call, so the mapper must fetch the session profile once
		// for the whole page, not once per message.
		Mockito.verify(session).getProfile();
	}

	/**
	 * Builds a message whose body is "message i" and whose itemId is i, linked to the author only
	 * by profileId.
	 */
	private MessageDto newMessage(int i, ProfileDto author)
	{
		MessageDto message = new MessageDto();
		message.bodyText = "message " + i;
		message.itemId = i;
		message.createdDateTimeOffset = DateTime.now().minusHours(i);
		message.author = new MessageAuthorDto();
		message.author.profileId = author.profileId;
		return message;
	}
	
	public void testMapConversationParticipantSearchResultPage() {
		List<ConversationParticipantSearchResultViewModel> actual = target.map(participantSearchResultPage);
		
		// Results must match the source array in length and in order, index by index.
		assertEquals(participantSearchResultPage.data.length, actual.size());
		for (int i = 0; i < actual.size(); i++) {
			ConversationParticipantSearchResultDto expected = participantSearchResultPage.data[i];
			ConversationParticipantSearchResultViewModel actualItem = actual.get(i);
			
			assertEquals(expected.profileId, actualItem.profileId);
			assertEquals(expected.fullName, actualItem.participantName);
			assertEquals(expected.profileImage, actualItem.participantImageUrl);
		}
	}
	
	/**
	 * Same field mapping as the page test, through the single-result overload.
	 */
	public void testMapConversationParticipantSearchResul() {
		ConversationParticipantSearchResultViewModel actual = target.map(participantSearchResult1);
		
		ConversationParticipantSearchResultDto expected = participantSearchResult1;
		assertEquals(expected.profileId, actual.profileId);
		assertEquals(expected.fullName, actual.participantName);
		assertEquals(expected.profileImage, actual.participantImageUrl);
	}
	
	public void testMapNewConversationItem() {
		// author1's id 1 equals newItem.author.profileId 1, so the item is expected to count as
		// own, with no author image.
		Mockito.when(session.getProfile()).thenReturn(author1);
		
		ConversationItemViewModel actual = target.map(newItem);
		

		assertEquals(true, actual.isOwnMessage);
		assertEquals(false, actual.showAuthorImage);
		// The image URL comes straight from the DTO's URI; imageInfoUtils is not stubbed for this
		// test.
		assertEquals(newItem.author.profile140x140ImageUri, actual.authorImageUrl);
		assertEquals(newItem.bodyText, actual.bodyText);
		assertEquals(newItem.conversationItemId, actual.itemId);
		

		// The stub is replaced, so the second map call sees author2 (id 2), and the same item
		// becomes someone else's message with its image shown.
		Mockito.when(session.getProfile()).thenReturn(author2);
		
		actual = target.map(newItem);

		assertEquals(false, actual.isOwnMessage);
		assertEquals(true, actual.showAuthorImage);
		assertEquals(newItem.author.profile140x140ImageUri, actual.authorImageUrl);
		assertEquals(newItem.bodyText, actual.bodyText);
		assertEquals(newItem.conversationItemId, actual.itemId);
	}
	
	public void testUpdateConversationSummary() {
		ConversationUpdateDto update = new ConversationUpdateDto();
		update.lastActivityDateTimeOffset = DateTime.now();
		update.lastItemId = 2;
		// lastItemId 2 is past lastSeenItemId 1, and the test expects hasUnseenMessages to change
		// from false to true.
		update.lastSeenItemId = 1;
		Mockito.when(dateHelper.getRelativeTimestamp(update.lastActivityDateTimeOffset)).thenReturn("timestamp");
		
		ConversationSummaryViewModel existing = new ConversationSummaryViewModel();
		existing.hasUnseenMessages = false;
		existing.lastMessage = "Hi";
		existing.participantImageUrl = "cat.png";
		existing.participantName = "Alex";
		existing.timestamp = "20 minutes ago";

		// Fields the update does not carry (last message, name, image) are expected to keep their
		// existing values. The timestamp and lastUpdateMillis are expected to come from
		// lastActivityDateTimeOffset.
		ConversationSummaryViewModel actual = target.updateConversationSummary(update, existing);
		
		assertEquals(true, actual.hasUnseenMessages);
		assertEquals(existing.lastMessage, actual.lastMessage);
		assertEquals("timestamp", actual.timestamp);
		assertEquals(existing.participantName, actual.participantName);
		assertEquals(existing.participantImageUrl, actual.participantImageUrl);
		assertEquals(update.lastActivityDateTimeOffset.getMillis(), actual.lastUpdateMillis);
	}
}
