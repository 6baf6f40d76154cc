/*
 * Backend stand-in (test side): the pushes the service sends through GCM to the devices
 * registered with devicetokens, made from the state. A new message gives each other participant
 * a NewMessage push (the system notification) and Realtime pushes of the new item and of their
 * folder counts; typing gives the other participants a Realtime typing push. The extras are those
 * the app reads (type, data); delivering them to the app's receiver is the host's part (a test).
 */
package stubs.server;

import java.util.Map;

import static stubs.server.Http.obj;

final class Pushes {

    private Pushes() {
    }

    static void newMessage(State s, State.Conversation conversation, State.Message message) {
        State.Account author = s.accountByProfileId(message.authorProfileId);
        String image = author.profileImage == null ? null : Json.mediaUrl(author.profileImage.id);
        for (int id : conversation.participants) {
            State.Account to = s.accountByProfileId(id);
            if (to == null || to == author) {
                continue;
            }
            s.push(to, "NewMessage", obj("authorFullName", author.fullName, "authorImageUrl", image,
                    "message", message.body, "conversationId", conversation.id));
            s.push(to, "Realtime", realtime("conversations.additem", obj(
                    "author", obj("userName", author.username, "fullName", author.fullName,
                            "profile140x140ImageUri", image, "profileId", author.profileId),
                    "bodyText", message.body,
                    "referenceId", message.referenceId,
                    "conversationId", conversation.id,
                    "conversationItemId", message.itemId,
                    "lastActivityDateTimeOffset", State.iso(message.time),
                    "folderName", conversation.folders.get(id),
                    "newConversationIndicator", s.messagesOf(conversation).size() == 1,
                    "mutedIndicator", conversation.muted,
                    "initiatorProfileId", conversation.participants.get(0))));
            s.push(to, "Realtime", realtime("conversations.folderaggregatesupdate", MessagesApi.folderCounts(s, to)));
        }
    }

    static void typing(State s, State.Account author, State.Conversation conversation) {
        for (int id : conversation.participants) {
            State.Account to = s.accountByProfileId(id);
            if (to != null && to != author) {
                s.push(to, "Realtime", realtime("messages.typing", obj(
                        "conversationId", conversation.id,
                        "author", obj("fullName", author.fullName, "profileId", author.profileId,
                                "profileEntityKeyText", author.entityKey(),
                                "profileImageUri", author.profileImage == null ? null : Json.mediaUrl(author.profileImage.id)))));
            }
        }
    }

    private static Map<String, Object> realtime(String eventType, Object eventData) {
        return obj("eventType", eventType, "eventData", eventData);
    }
}
