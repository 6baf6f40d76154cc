/*
 * Checks how MessagesMapperImpl maps a pushed new-conversation item to a
 * ConversationItemViewModel, with the signed-in profile supplied by a proxy Session. The same item
 * is mapped for two viewers. For another profile it keeps the item id, author and body, and shows
 * the author's image. For its own author it is marked as own and hides the image.
 */
package com.soltatro.spacerock.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.Test;

import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.messages.NewConversationItemAuthorDto;
import com.soltatro.spacerock.models.messages.NewConversationItemDto;
import com.soltatro.spacerock.models.profiles.ProfileDto;

/**
 * The rule the realtime new-message event rests on: a pushed item becomes a message of its own
 * id, by its author, with the author's image only for another's message.
 */
public class MessagesMappingTest {

	/**
	 * Builds a Session proxy whose getProfile returns a profile with the given id, while every
	 * other method returns null. The mapper gets null for its other two arguments, so the test
	 * passes only while map needs nothing but the Session.
	 */
	private static MessagesMapperImpl mapperSignedInAs(int profileId) {
		final ProfileDto profile = new ProfileDto();
		profile.profileId = profileId;
		final Session session = (Session) Proxy.newProxyInstance(Session.class.getClassLoader(),
				new Class<?>[] { Session.class }, (proxy, method, args) -> "getProfile".equals(method.getName()) ? profile : null);
		return new MessagesMapperImpl(null, session, null);
	}

	@Test
	public void pushedItemKeepsItsOwnIdAndAuthor() {
		final NewConversationItemDto pushed = new NewConversationItemDto();
		pushed.conversationId = 7;
		pushed.conversationItemId = 42;
		pushed.bodyText = "Are you there?";
		pushed.author = new NewConversationItemAuthorDto();
		pushed.author.profileId = 1002;
		pushed.author.profile140x140ImageUri = "https://service.example/media/fox.jpg";

		// Viewed by profile 1001, the item is another's message because its author is 1002.
		final ConversationItemViewModel other = mapperSignedInAs(1001).map(pushed);
		assertEquals(42, other.itemId);
		assertEquals(1002, other.authorProfileId);
		assertEquals("Are you there?", other.bodyText);
		assertFalse(other.isOwnMessage);
		assertTrue(other.showAuthorImage);
		assertEquals("https://service.example/media/fox.jpg", other.authorImageUrl);

		final ConversationItemViewModel own = mapperSignedInAs(1002).map(pushed);
		assertTrue(own.isOwnMessage);
		assertFalse(own.showAuthorImage);
	}
}
