/*
 * Backend stand-in (test side): the JSON shapes the app reads, built from the stand-in's state.
 * Profiles (seen by a viewer: isConnected, isReverseConnected), image URL sets, stream items and
 * entities, comments, notifications, places and conversation pages follow the app's DTOs
 * (models/**).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.Http.obj;

final class Json {

    static final String BASE = "https://service.example";

    private static JsonObject places;
    private static JsonObject music;

    private Json() {
    }

    /** places.json: a small list of places for location/lookup and residence locations. */
    static synchronized JsonArray places() {
        if (places == null) {
            places = load("places.json");
        }
        return places.getAsJsonArray("places");
    }

    /** music.json: genres, artists, albums and songs for the radio and search endpoints. */
    static synchronized JsonObject music() {
        if (music == null) {
            music = load("music.json");
        }
        return music;
    }

    private static JsonObject load(String name) {
        try (InputStream in = Json.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IllegalStateException("Missing " + name + " next to " + Json.class.getName());
            }
            return JsonParser.parseString(new String(Http.readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject place(String entityKey) {
        if (entityKey == null) {
            return null;
        }
        for (JsonElement place : places()) {
            if (entityKey.equals(place.getAsJsonObject().get("entityKey").getAsString())) {
                return place.getAsJsonObject();
            }
        }
        return null;
    }

    /** The song with this entity key from music.json, or null. */
    static JsonObject song(String entityKey) {
        for (JsonElement song : music().getAsJsonArray("songs")) {
            if (song.getAsJsonObject().get("entityKey").getAsString().equals(entityKey)) {
                return song.getAsJsonObject();
            }
        }
        return null;
    }

    static String mediaUrl(String id) {
        return BASE + "/media/" + id;
    }

    /** The sizes the app picks from (full, 600, 300, 140, 70), all served from the stored bytes. */
    static List<Object> imageUrls(State.Media media) {
        if (media == null) {
            return null;
        }
        List<Object> urls = new ArrayList<>();
        String url = mediaUrl(media.id);
        urls.add(obj("name", "full", "url", url, "width", media.width, "height", media.height));
        for (int size : new int[] { 600, 300, 140, 70 }) {
            int height = media.width == 0 ? size : Math.max(1, size * media.height / media.width);
            urls.add(obj("name", size + "x" + size, "url", url, "width", size, "height", height));
        }
        return urls;
    }

    /** A profile as the viewer sees it (ProfileDto). */
    static Map<String, Object> profile(State state, State.Account account, State.Account viewer) {
        Map<String, Object> profile = obj(
                "profileId", account.profileId,
                "entityKey", account.entityKey(),
                "ownerLoginId", account.loginId,
                "username", account.username,
                "fullName", account.fullName,
                "gender", account.gender,
                "age", account.age(state.now()),
                "roles", account.roles,
                "isConnected", state.connected(viewer, account),
                "isReverseConnected", state.connected(account, viewer),
                "profileImageUrls", imageUrls(account.profileImage),
                "coverImageUrls", imageUrls(account.coverImage),
                "objectVersion", account.createdAt);
        if (account.birthDate != null) {
            profile.put("birthDate", account.birthDate + "T00:00:00.0000000");
        }
        return profile;
    }

    /** An entity envelope: {entityType, entityKey, data}. */
    static Map<String, Object> entity(String type, String key, Object data) {
        return obj("entityType", type, "entityKey", key, "data", data);
    }

    static Map<String, Object> profileEntity(State state, State.Account account, State.Account viewer) {
        return entity("profile", account.entityKey(), profile(state, account, viewer));
    }

    /** The image of a post (ImageDto, PhotoDto and ProfilePhotosDto read from this). */
    static Map<String, Object> image(State state, State.Post post) {
        List<Object> urls = imageUrls(post.image);
        if (urls == null) {
            urls = new ArrayList<>();
        }
        if (post.movie != null) {
            urls.add(obj("name", "animation", "url", mediaUrl(post.movie.id), "width", post.image == null ? 0 : post.image.width,
                    "height", post.image == null ? 0 : post.image.height));
        }
        State.Account owner = state.accountByProfileId(post.authorProfileId);
        String extension = post.image == null ? "jpg" : post.image.id.substring(post.image.id.lastIndexOf('.') + 1);
        return obj(
                "entityKey", post.entityKey(),
                "imageId", post.id,
                "profileId", post.authorProfileId,
                "ownerEntityKey", owner == null ? null : owner.entityKey(),
                "caption", post.text,
                "imageExtension", extension,
                "animated", post.animated,
                "width", post.image == null ? 0 : post.image.width,
                "height", post.image == null ? 0 : post.image.height,
                "urls", urls,
                "createdDate", State.iso(post.time),
                "objectVersion", post.id);
    }

    static Map<String, Object> status(State.Post post) {
        return obj("entityKey", post.entityKey(), "content", post.text);
    }

    /** The entity envelope of a post: image data, or a status container {entityKey, data:{content}}. */
    static Map<String, Object> postEntity(State state, State.Post post) {
        if ("image".equals(post.kind)) {
            return entity("image", post.entityKey(), image(state, post));
        }
        return entity("status", post.entityKey(), obj("entityKey", post.entityKey(), "data", status(post)));
    }

    private static Map<String, Object> counts(State state, String key) {
        return obj("shares", 0, "connects", state.countConnectionsTo(key), "comments", state.commentsOn(key).size());
    }

    /** A stream item for a post (status/post, image/post, profile/top8). */
    static Map<String, Object> postItem(State state, State.Post post, State.Account viewer) {
        State.Account author = state.accountByProfileId(post.authorProfileId);
        if ("profiledetails".equals(post.kind)) {
            return top8Item(state, post, author, viewer);
        }
        String key = post.entityKey();
        State.Account target = state.account(post.targetKey);
        return obj(
                "template", post.kind + "/post",
                "directObjectType", post.kind,
                "action", "post",
                "subjects", List.of(profileEntity(state, author, viewer)),
                "directObjects", List.of(postEntity(state, post)),
                "indirectObject", target == null ? null : profileEntity(state, target, viewer),
                "count", counts(state, key),
                "interactionTargets", obj("comment", key, "connect", key, "share", key),
                "publishedDate", State.iso(post.time),
                "entityKeyForDelEvent", key,
                "influencerId", post.authorProfileId);
    }

    /** A top-8 update: the author's first eight connections as they are now. */
    private static Map<String, Object> top8Item(State state, State.Post post, State.Account author, State.Account viewer) {
        List<Object> topFriends = new ArrayList<>();
        for (State.Account friend : state.connectionsOf(author)) {
            if (topFriends.size() < 8) {
                topFriends.add(profile(state, friend, viewer));
            }
        }
        return obj(
                "template", "profile/top8",
                "directObjectType", "profiledetails",
                "action", "top8",
                "subjects", List.of(profileEntity(state, author, viewer)),
                "directObjects", List.of(profileEntity(state, author, viewer)),
                "activities", List.of(obj("data", obj("topFriends", topFriends))),
                "publishedDate", State.iso(post.time),
                "entityKeyForDelEvent", post.entityKey(),
                "influencerId", post.authorProfileId);
    }

    /** A stream item for a connection: profilecollection/connect, or image/connect for a photo. */
    static Map<String, Object> connectionItem(State state, State.Connection connection, State.Account viewer) {
        State.Account subject = state.accountByProfileId(connection.fromProfileId);
        State.Account target = state.account(connection.toEntityKey);
        if (target != null) {
            return obj(
                    "template", "profilecollection/connect",
                    "directObjectType", "profilecollection",
                    "action", "connect",
                    "subjects", List.of(profileEntity(state, subject, viewer)),
                    "directObjects", List.of(profileEntity(state, target, viewer)),
                    "publishedDate", State.iso(connection.time),
                    "influencerId", subject.profileId);
        }
        State.Post post = state.post(connection.toEntityKey);
        String key = post.entityKey();
        return obj(
                "template", "image/connect",
                "directObjectType", "image",
                "action", "connect",
                "subjects", List.of(profileEntity(state, subject, viewer)),
                "directObjects", List.of(postEntity(state, post)),
                "count", counts(state, key),
                "interactionTargets", obj("comment", key, "connect", key, "share", key),
                "publishedDate", State.iso(connection.time),
                "influencerId", subject.profileId);
    }

    static Map<String, Object> comment(State state, State.Comment comment, State.Account viewer) {
        State.Account author = state.accountByProfileId(comment.authorProfileId);
        State.Post post = state.post(comment.targetKey);
        boolean own = viewer != null && viewer.profileId == comment.authorProfileId;
        boolean ownsPost = viewer != null && post != null && viewer.profileId == post.authorProfileId;
        return obj(
                "commentId", comment.id,
                "entityKey", comment.entityKey(),
                "publishedDate", State.iso(comment.time),
                "comment", comment.text,
                "author", profile(state, author, viewer),
                "profileImageUrls", imageUrls(author.profileImage),
                "canReport", viewer != null && !own,
                "canDelete", own || ownsPost);
    }

    /** A connection status between two entities as ConnectionStatusDto. */
    static Map<String, Object> status(State state, State.Account from, String toEntityKey) {
        Map<String, Object> status = obj("fromEntity", from == null ? null : from.entityKey(), "toEntity", toEntityKey,
                "outboundState", state.stateOf(from, toEntityKey));
        State.Connection out = from == null ? null : state.connection(from, toEntityKey);
        if (out != null) {
            status.put("outboundCreateDateTime", State.iso(out.time));
        }
        State.Account target = state.account(toEntityKey);
        State.Connection in = target == null || from == null ? null : state.connection(target, from.entityKey());
        status.put("inboundState", in == null ? "NotConnected" : in.state);
        if (in != null) {
            status.put("inboundCreateDateTime", State.iso(in.time));
        }
        return status;
    }

    /** A profile plus "connections": the viewer's status with it (ConnectionProfileDto). */
    static Map<String, Object> connectionProfile(State state, State.Account account, State.Account viewer) {
        Map<String, Object> profile = profile(state, account, viewer);
        if (viewer != null) {
            profile.put("connections", status(state, viewer, account.entityKey()));
        }
        return profile;
    }

    static Map<String, Object> notification(State state, State.Notification notification) {
        State.Account owner = state.accountByProfileId(notification.resourceOwnerProfileId);
        State.Account recipient = state.accountByProfileId(notification.recipientProfileId);
        List<Object> subjects = new ArrayList<>();
        for (int id : notification.subjects) {
            State.Account subject = state.accountByProfileId(id);
            if (subject != null) {
                subjects.add(profile(state, subject, recipient));
            }
        }
        Object resource = null;
        if ("Profile".equals(notification.resourceType)) {
            State.Account account = state.account(notification.resourceKey);
            resource = account == null ? null : profile(state, account, recipient);
        } else {
            State.Post post = state.post(notification.resourceKey);
            if (post != null) {
                resource = "image".equals(post.kind) ? image(state, post) : status(post);
            }
        }
        return obj(
                "id", "n" + notification.id,
                "notificationType", notification.type,
                "previouslyViewed", notification.viewed,
                "resourceOwner", owner == null ? obj() : profile(state, owner, recipient),
                "resourceType", notification.resourceType,
                "resource", resource,
                "subjects", subjects,
                "renderTime", (int) (notification.time / 1000),
                "publishDate", State.iso(notification.time),
                "data", notification.commentBody == null ? null : List.of(obj("commentBody", notification.commentBody)));
    }

    /** ProfileDetailsDto for a profile; with the viewer's relation in topFriends. */
    static Map<String, Object> details(State state, State.Account account, State.Account viewer) {
        Map<String, Object> topFriends = new LinkedHashMap<>();
        List<Object> topIds = new ArrayList<>();
        List<Object> topKeys = new ArrayList<>();
        for (State.Account friend : state.connectionsOf(account)) {
            if (topIds.size() == 8) {
                break;
            }
            topFriends.put(String.valueOf(friend.profileId), profile(state, friend, viewer));
            topIds.add(friend.profileId);
            topKeys.add(friend.entityKey());
        }
        List<Object> portfolio = new ArrayList<>();
        for (int i = state.posts.size() - 1; i >= 0 && portfolio.size() < 10; i--) {
            State.Post post = state.posts.get(i);
            if (post.authorProfileId == account.profileId && "image".equals(post.kind)) {
                portfolio.add(postEntity(state, post));
            }
        }
        long modified = account.createdAt;
        return obj(
                "profileId", account.profileId,
                "objectVersion", modified,
                "aboutMe", account.aboutMe,
                "biography", account.biography,
                "websiteUri", account.websiteUri,
                "hasRadio", account.hasRadio,
                "isViewingProfileAccessible", !state.blocked(account, viewer),
                "lastModifiedDateTime", State.iso(modified),
                "connectionCounts", obj("inbound", state.connectedTo(account.entityKey()).size(),
                        "outbound", state.connectionsOf(account).size()),
                "residenceLocation", place(account.residenceLocationKey),
                "song", song(account.songKey),
                "portfolio", obj("items", portfolio),
                "topFriends", topFriends,
                "topFriendsProfileIds", topIds,
                "topFriendsProfileEntityKeys", topKeys);
    }

    static Map<String, Object> message(State.Message message, State.Account author) {
        return obj(
                "conversationId", message.conversationId,
                "itemId", message.itemId,
                "author", obj("profileId", message.authorProfileId, "profileEntityKeyText", author == null ? null : author.entityKey()),
                "itemTypeText", "Message",
                "bodyText", message.body,
                "referenceId", message.referenceId,
                "createdDateTimeOffset", State.iso(message.time));
    }

    /** ConversationDto: the conversation as one participant sees it. */
    static Map<String, Object> conversation(State state, State.Conversation conversation, State.Account viewer) {
        List<State.Message> messages = state.messagesOf(conversation);
        List<Object> participants = new ArrayList<>();
        for (int id : conversation.participants) {
            participants.add(profile(state, state.accountByProfileId(id), viewer));
        }
        return obj(
                "conversationId", conversation.id,
                "itemsQuantity", messages.size(),
                "lastItemId", messages.isEmpty() ? 0 : messages.get(messages.size() - 1).itemId,
                "mutedIndicator", conversation.muted,
                "createdDateTimeOffset", State.iso(conversation.created),
                "lastModifiedDateTimeOffset", State.iso(conversation.modified),
                "folderName", conversation.folders.get(viewer.profileId),
                "participantQuantity", conversation.participants.size(),
                "mostRecentlyActiveParticipants", participants,
                "participants", participants);
    }

    /** MessageGroupPageDto: messages grouped by consecutive author, oldest first. */
    static Map<String, Object> messagePage(State state, State.Conversation conversation, List<State.Message> messages,
            State.Account viewer) {
        List<Object> groups = new ArrayList<>();
        List<Object> content = null;
        int author = -1;
        for (State.Message message : messages) {
            State.Account account = state.accountByProfileId(message.authorProfileId);
            if (content == null || message.authorProfileId != author) {
                content = new ArrayList<>();
                author = message.authorProfileId;
                groups.add(obj("conversationId", conversation.id, "profile", account == null ? null : profile(state, account, viewer),
                        "content", content));
            }
            content.add(message(message, account));
        }
        return obj("metadata", conversation(state, conversation, viewer), "items", groups);
    }
}
