/*
 * Backend stand-in (test side): everything the stand-in server knows, kept in memory. Accounts,
 * sessions, linked Facebook/Twitter identities, media bytes, posts, comments, connections,
 * conversations and messages, notifications, device tokens and the pushes sent to them, beacons,
 * uploads, ACRA reports and radio history live here. The request handlers and the tests act
 * through the same methods (createAccount, post, comment, connect, sendMessage, ...), so
 * notifications, pushes and stream items come from the state, never from canned replies. Every public method is synchronized on this
 * object; the list getters return copies a test can read while the server runs.
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.Period;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class State {

    /** The terms-of-service version that accounts made by sign-up accept. */
    public static final String LATEST_TERMS = "2.000";

    /** How long after its last request an account still counts as online. */
    public static final long ONLINE_WINDOW_MS = 5 * 60 * 1000L;

    public static final class Account {
        public int loginId;
        public int profileId;
        public String username;
        public String email;
        public String password;
        public String fullName;
        /** Male, Female or NotApplicable, as the app's Gender enum names them. */
        public String gender;
        public LocalDate birthDate;
        /** Comma-separated roles, e.g. "Musician,DJ"; null for a member. */
        public String roles;
        public String aboutMe;
        public String biography;
        public String websiteUri;
        /** The entity key of a place from places.json, or null. */
        public String residenceLocationKey;
        /** The entity key of a song from music.json shown on the profile, or null. */
        public String songKey;
        public Media profileImage;
        public Media coverImage;
        /** The accepted terms-of-service version, e.g. "2.000"; lower than 2 sends the app to the terms. */
        public String termsVersion = LATEST_TERMS;
        public boolean hasRadio;
        public long createdAt;
        /** Time of the last signed-in request; 0 when never seen. */
        public long lastSeen;
        public final List<ExternalLink> links = new ArrayList<>();

        public String entityKey() {
            return "profile_" + profileId;
        }

        public int age(long now) {
            if (birthDate == null) {
                return 0;
            }
            LocalDate today = Instant.ofEpochMilli(now).atZone(ZoneOffset.UTC).toLocalDate();
            return Math.max(0, Period.between(birthDate, today).getYears());
        }

        @Override
        public String toString() {
            return "Account{" + username + ", profileId=" + profileId + "}";
        }
    }

    /** A Facebook or Twitter identity linked to an account. */
    public static final class ExternalLink {
        /** "Facebook" or "Twitter". */
        public String provider;
        public String externalId;
        public String token;
        public String tokenSecret;
        public long createdAt;
    }

    public static final class Session {
        public String id;
        public String hash;
        public int loginId;
        public long createdAt;
    }

    /** Stored bytes served at https://service.example/media/{id}. */
    public static final class Media {
        public String id;
        public String contentType;
        public byte[] bytes;
        public int width;
        public int height;
    }

    public static final class Post {
        public int id;
        /** "status" or "image" (an animated post is an image with a movie). */
        public String kind;
        public int authorProfileId;
        /** The status text or the image caption. */
        public String text;
        /** Another profile's entity key when posted on that profile, else null. */
        public String targetKey;
        public String locationKey;
        public Media image;
        public Media movie;
        public boolean animated;
        public long time;

        public String entityKey() {
            return kind + "_" + id;
        }
    }

    public static final class Comment {
        public int id;
        /** The entity key of the post commented on. */
        public String targetKey;
        public int authorProfileId;
        public String text;
        public long time;

        public String entityKey() {
            return "comment_" + id;
        }
    }

    public static final class Connection {
        public int fromProfileId;
        /** A profile or image entity key. */
        public String toEntityKey;
        /** "Connected" or "Blocked". */
        public String state;
        public long time;
    }

    public static final class Conversation {
        public int id;
        public final List<Integer> participants = new ArrayList<>();
        /** The folder (Connections, Other, Archive) of each participant. */
        public final Map<Integer, String> folders = new LinkedHashMap<>();
        /** The last item each participant has seen. */
        public final Map<Integer, Integer> lastSeenItemIds = new LinkedHashMap<>();
        public boolean muted;
        public long created;
        public long modified;
    }

    public static final class Message {
        public int conversationId;
        public int itemId;
        public int authorProfileId;
        public String body;
        public String referenceId;
        public long time;
    }

    public static final class Notification {
        public int id;
        public int recipientProfileId;
        /** A NotificationType name of the app, e.g. ConnectProfile, CommentStatus. */
        public String type;
        /** Profile, Image or Status. */
        public String resourceType;
        /** The entity key of the resource (a profile, image or status). */
        public String resourceKey;
        public int resourceOwnerProfileId;
        public final List<Integer> subjects = new ArrayList<>();
        /** The comment text for comment notifications. */
        public String commentBody;
        public long time;
        public boolean viewed;
    }

    public static final class DeviceToken {
        public String token;
        public int type;
        public String appVersion;
        public String systemVersion;
        public int loginId;
        public long time;
    }

    /** A push sent through GCM to one registered device: the extras the app receives. */
    public static final class Push {
        public String token;
        public int profileId;
        public final Map<String, String> extras = new LinkedHashMap<>();
        public long time;
    }

    public static final class Beacon {
        public JsonObject fields;
        /** The signed-in profile that sent it, or 0. */
        public int profileId;
        public long time;
    }

    public static final class Upload {
        public String path;
        public int profileId;
        public String field;
        public String fileName;
        public String contentType;
        public int size;
        public String mediaId;
        public Map<String, List<String>> fields;
        public long time;
    }

    public static final class Report {
        public String postKey;
        public int reporterProfileId;
    }

    public static final class AcraReport {
        public String method;
        public String contentType;
        public Map<String, List<String>> fields;
        public String body;
        public long time;
    }

    public static final class RadioStation {
        public int profileId;
        public long stationId;
        public String radioEntity;
        public String title;
        public String firstSeed;
        public long lastStarted;
    }

    /** While true the service is down: every /ajax/ call answers 503, as an unavailable server does. */
    public volatile boolean unavailable;

    final List<Account> accounts = new ArrayList<>();
    final Map<String, Session> sessions = new LinkedHashMap<>();
    final Map<String, Media> media = new LinkedHashMap<>();
    final List<Post> posts = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Connection> connections = new ArrayList<>();
    final List<Conversation> conversations = new ArrayList<>();
    final List<Message> messages = new ArrayList<>();
    final List<Notification> notifications = new ArrayList<>();
    final List<DeviceToken> deviceTokens = new ArrayList<>();
    final List<Push> pushes = new ArrayList<>();
    final List<Beacon> beacons = new ArrayList<>();
    final List<Upload> uploads = new ArrayList<>();
    final List<AcraReport> acraReports = new ArrayList<>();
    final List<Report> reports = new ArrayList<>();
    final List<RadioStation> radioStations = new ArrayList<>();
    /** Media ids served as generated pictures when asked for (default covers, music art, avatars). */
    final Set<String> generated = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** Connect tokens (mstoken) handed out by thirdpartyauth/connecttoken, by login id. */
    final Map<String, Integer> connectTokens = new LinkedHashMap<>();

    private final SecureRandom random = new SecureRandom();
    private int nextLogin = 5001;
    private int nextProfile = 1001;
    private int nextPost = 1;
    private int nextComment = 1;
    private int nextConversation = 1;
    private int nextItem = 1;
    private int nextNotification = 1;
    private long nextStation = 1;
    private long lastTime;

    State() {
    }

    // ---------------------------------------------------------------- read access for tests

    public synchronized List<Account> accounts() {
        return new ArrayList<>(accounts);
    }

    /** The account with this username, email or profile entity key (case-insensitive), or null. */
    public synchronized Account account(String name) {
        if (name == null) {
            return null;
        }
        for (Account account : accounts) {
            if (name.equalsIgnoreCase(account.username) || name.equalsIgnoreCase(account.email)
                    || name.equalsIgnoreCase(account.entityKey())) {
                return account;
            }
        }
        return null;
    }

    public synchronized Account accountByProfileId(int profileId) {
        for (Account account : accounts) {
            if (account.profileId == profileId) {
                return account;
            }
        }
        return null;
    }

    synchronized Account accountByLoginId(int loginId) {
        for (Account account : accounts) {
            if (account.loginId == loginId) {
                return account;
            }
        }
        return null;
    }

    public synchronized List<Session> sessions() {
        return new ArrayList<>(sessions.values());
    }

    public synchronized List<Post> posts() {
        return new ArrayList<>(posts);
    }

    public synchronized List<Comment> comments() {
        return new ArrayList<>(comments);
    }

    public synchronized List<Connection> connections() {
        return new ArrayList<>(connections);
    }

    public synchronized List<Conversation> conversations() {
        return new ArrayList<>(conversations);
    }

    public synchronized List<Message> messages() {
        return new ArrayList<>(messages);
    }

    public synchronized List<Notification> notifications() {
        return new ArrayList<>(notifications);
    }

    public synchronized List<DeviceToken> deviceTokens() {
        return new ArrayList<>(deviceTokens);
    }

    /** Pushes sent to devices, oldest first. */
    public synchronized List<Push> pushes() {
        return new ArrayList<>(pushes);
    }

    public synchronized List<Beacon> beacons() {
        return new ArrayList<>(beacons);
    }

    public synchronized List<Upload> uploads() {
        return new ArrayList<>(uploads);
    }

    public synchronized List<AcraReport> acraReports() {
        return new ArrayList<>(acraReports);
    }

    public synchronized List<Report> reports() {
        return new ArrayList<>(reports);
    }

    public synchronized List<RadioStation> radioStations() {
        return new ArrayList<>(radioStations);
    }

    public synchronized Media media(String id) {
        return media.get(id);
    }

    // ---------------------------------------------------------------- accounts and identities

    /** An account as sign-up makes it: it has accepted the latest terms (2.000). */
    public synchronized Account createAccount(String username, String email, String password, String fullName) {
        return createAccount(username, email, password, fullName, LATEST_TERMS);
    }

    /** An account that has accepted the given terms version, e.g. "1.000" to meet the terms screen. */
    public synchronized Account createAccount(String username, String email, String password, String fullName,
            String termsVersion) {
        Account account = new Account();
        account.loginId = nextLogin++;
        account.profileId = nextProfile++;
        account.username = username;
        account.email = email;
        account.password = password;
        account.fullName = fullName;
        account.gender = "NotApplicable";
        account.termsVersion = termsVersion;
        account.createdAt = now();
        accounts.add(account);
        return account;
    }

    /** Links a Facebook identity; a Facebook sign-in with this access token then signs the account in. */
    public synchronized ExternalLink linkFacebook(Account account, String accessToken, String externalId) {
        return link(account, "Facebook", externalId, accessToken, null);
    }

    /**
     * Links a Twitter identity by the Twitter user id; a Twitter sign-in whose access token the
     * Twitter stand-in issued for that user then signs the account in.
     */
    public synchronized ExternalLink linkTwitter(Account account, String twitterUserId, String accessToken, String tokenSecret) {
        return link(account, "Twitter", twitterUserId, accessToken, tokenSecret);
    }

    synchronized ExternalLink link(Account account, String provider, String externalId, String token, String secret) {
        unlink(account, provider);
        ExternalLink link = new ExternalLink();
        link.provider = provider;
        link.externalId = externalId;
        link.token = token;
        link.tokenSecret = secret;
        link.createdAt = now();
        account.links.add(link);
        return link;
    }

    synchronized boolean unlink(Account account, String provider) {
        return account.links.removeIf(link -> link.provider.equalsIgnoreCase(provider));
    }

    /** The account linked to this identity: by external id when given, else by token. */
    synchronized Account linkedAccount(String provider, String externalId, String token) {
        for (Account account : accounts) {
            for (ExternalLink link : account.links) {
                if (!link.provider.equalsIgnoreCase(provider)) {
                    continue;
                }
                if (externalId != null && externalId.equals(link.externalId)) {
                    return account;
                }
                if (externalId == null && token != null && token.equals(link.token)) {
                    return account;
                }
            }
        }
        return null;
    }

    /** Makes the account count as online for instantmessage/onlinenow. */
    public synchronized void markOnline(Account account) {
        account.lastSeen = now();
    }

    synchronized Session openSession(Account account) {
        Session session = new Session();
        session.id = token(16);
        session.hash = token(16);
        session.loginId = account.loginId;
        session.createdAt = now();
        sessions.put(session.id, session);
        return session;
    }

    // ---------------------------------------------------------------- posts and comments

    /** A status post; targetKey names another profile to post on (or null). */
    public synchronized Post postStatus(Account author, String text, String targetKey, String locationKey) {
        Post post = newPost(author, "status", text, locationKey);
        post.targetKey = targetKey;
        Account target = account(targetKey);
        if (target != null && target != author) {
            notify(target, "PostStatus", "Status", post.entityKey(), target, author, null);
        }
        for (Account mentioned : mentions(text)) {
            if (mentioned != author) {
                notify(mentioned, mentioned == target ? "PostMentionedStatus" : "PostMentionedStatusOtherOwner",
                        "Status", post.entityKey(), author, author, null);
            }
        }
        return post;
    }

    /** A photo post, or an animated one when movie is not null (image is then its still frame). */
    public synchronized Post postImage(Account author, Media image, Media movie, String caption, String locationKey) {
        Post post = newPost(author, "image", caption, locationKey);
        post.image = image;
        post.movie = movie;
        post.animated = movie != null;
        return post;
    }

    /** Records that a profile updated its top friends (its first eight connections): a top-8 stream event. */
    public synchronized Post updateTopFriends(Account account) {
        return newPost(account, "profiledetails", null, null);
    }

    private Post newPost(Account author, String kind, String text, String locationKey) {
        Post post = new Post();
        post.id = nextPost++;
        post.kind = kind;
        post.authorProfileId = author.profileId;
        post.text = text;
        post.locationKey = locationKey;
        post.time = now();
        posts.add(post);
        return post;
    }

    public synchronized Post post(String entityKey) {
        for (Post post : posts) {
            if (post.entityKey().equals(entityKey)) {
                return post;
            }
        }
        return null;
    }

    /** Deletes a post with its comments, connections and notifications. */
    public synchronized boolean deletePost(Post post) {
        String key = post.entityKey();
        comments.removeIf(comment -> comment.targetKey.equals(key));
        connections.removeIf(connection -> connection.toEntityKey.equals(key));
        notifications.removeIf(notification -> key.equals(notification.resourceKey));
        return posts.remove(post);
    }

    /**
     * A comment on a post. Its owner gets CommentStatus/CommentImage, earlier commenters get
     * CommentAfter...OtherOwner, and mentioned users CommentMentioned....
     */
    public synchronized Comment comment(Account author, Post post, String text) {
        Comment comment = new Comment();
        comment.id = nextComment++;
        comment.targetKey = post.entityKey();
        comment.authorProfileId = author.profileId;
        comment.text = text;
        comment.time = now();
        Account owner = accountByProfileId(post.authorProfileId);
        boolean image = "image".equals(post.kind);
        String resourceType = image ? "Image" : "Status";
        Set<Account> told = new LinkedHashSet<>();
        told.add(author);
        for (Account mentioned : mentions(text)) {
            if (told.add(mentioned)) {
                String type = image ? "CommentMentionedImage" : "CommentMentionedStatus";
                notify(mentioned, mentioned == owner ? type : type + "OtherOwner", resourceType, comment.targetKey, owner,
                        author, text);
            }
        }
        if (owner != null && told.add(owner)) {
            notify(owner, image ? "CommentImage" : "CommentStatus", resourceType, comment.targetKey, owner, author, text);
        }
        for (Comment earlier : comments) {
            Account commenter = accountByProfileId(earlier.authorProfileId);
            if (earlier.targetKey.equals(comment.targetKey) && commenter != null && told.add(commenter)) {
                notify(commenter, image ? "CommentAfterImageOtherOwner" : "CommentAfterStatusOtherOwner", resourceType,
                        comment.targetKey, owner, author, text);
            }
        }
        comments.add(comment);
        return comment;
    }

    synchronized List<Comment> commentsOn(String entityKey) {
        List<Comment> result = new ArrayList<>();
        for (Comment comment : comments) {
            if (comment.targetKey.equals(entityKey)) {
                result.add(comment);
            }
        }
        return result;
    }

    private List<Account> mentions(String text) {
        List<Account> result = new ArrayList<>();
        if (text == null) {
            return result;
        }
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("@([A-Za-z0-9_.]+)").matcher(text);
        while (matcher.find()) {
            Account account = account(matcher.group(1));
            if (account != null && !result.contains(account)) {
                result.add(account);
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- connections

    /** The connection from a profile to an entity, or null. */
    public synchronized Connection connection(Account from, String toEntityKey) {
        for (Connection connection : connections) {
            if (connection.fromProfileId == from.profileId && connection.toEntityKey.equals(toEntityKey)) {
                return connection;
            }
        }
        return null;
    }

    /** The state from a profile to an entity: Connected, Blocked or NotConnected. */
    synchronized String stateOf(Account from, String toEntityKey) {
        Connection connection = from == null ? null : connection(from, toEntityKey);
        return connection == null ? "NotConnected" : connection.state;
    }

    synchronized boolean connected(Account from, Account to) {
        return from != null && to != null && "Connected".equals(stateOf(from, to.entityKey()));
    }

    /** True when either account has blocked the other. */
    synchronized boolean blocked(Account a, Account b) {
        return a != null && b != null
                && ("Blocked".equals(stateOf(a, b.entityKey())) || "Blocked".equals(stateOf(b, a.entityKey())));
    }

    /**
     * Connects a profile to a profile or image. The owner is told: ConnectProfile, or
     * ConnectApproveProfile when the other side was already connected back, or ConnectImage.
     */
    public synchronized Connection connect(Account from, String toEntityKey) {
        Connection connection = connection(from, toEntityKey);
        if (connection != null && "Connected".equals(connection.state)) {
            return connection;
        }
        if (connection == null) {
            connection = new Connection();
            connection.fromProfileId = from.profileId;
            connection.toEntityKey = toEntityKey;
            connections.add(connection);
        }
        connection.state = "Connected";
        connection.time = now();
        Account target = account(toEntityKey);
        Post post = post(toEntityKey);
        if (target != null) {
            String type = connected(target, from) ? "ConnectApproveProfile" : "ConnectProfile";
            notify(target, type, "Profile", target.entityKey(), target, from, null);
        } else if (post != null && "image".equals(post.kind)) {
            Account owner = accountByProfileId(post.authorProfileId);
            if (owner != null && owner != from) {
                notify(owner, "ConnectImage", "Image", toEntityKey, owner, from, null);
            }
        }
        return connection;
    }

    public synchronized void disconnect(Account from, String toEntityKey) {
        connections.removeIf(c -> c.fromProfileId == from.profileId && c.toEntityKey.equals(toEntityKey)
                && "Connected".equals(c.state));
    }

    /** Blocks a profile: the connections between the two go, and the blocked one can no longer connect or write. */
    public synchronized Connection block(Account from, String toEntityKey) {
        Account target = account(toEntityKey);
        if (target != null) {
            disconnect(target, from.entityKey());
        }
        Connection connection = connection(from, toEntityKey);
        if (connection == null) {
            connection = new Connection();
            connection.fromProfileId = from.profileId;
            connection.toEntityKey = toEntityKey;
            connections.add(connection);
        }
        connection.state = "Blocked";
        connection.time = now();
        return connection;
    }

    public synchronized void unblock(Account from, String toEntityKey) {
        connections.removeIf(c -> c.fromProfileId == from.profileId && c.toEntityKey.equals(toEntityKey)
                && "Blocked".equals(c.state));
    }

    /** Profiles connected to an entity (its inbound connections), newest first. */
    synchronized List<Account> connectedTo(String entityKey) {
        List<Account> result = new ArrayList<>();
        for (int i = connections.size() - 1; i >= 0; i--) {
            Connection connection = connections.get(i);
            if (connection.toEntityKey.equals(entityKey) && "Connected".equals(connection.state)) {
                Account account = accountByProfileId(connection.fromProfileId);
                if (account != null) {
                    result.add(account);
                }
            }
        }
        return result;
    }

    /** Profiles this profile is connected to (its outbound connections), newest first. */
    synchronized List<Account> connectionsOf(Account from) {
        List<Account> result = new ArrayList<>();
        for (int i = connections.size() - 1; i >= 0; i--) {
            Connection connection = connections.get(i);
            if (connection.fromProfileId == from.profileId && "Connected".equals(connection.state)) {
                Account account = account(connection.toEntityKey);
                if (account != null) {
                    result.add(account);
                }
            }
        }
        return result;
    }

    synchronized int countConnectionsTo(String entityKey) {
        int count = 0;
        for (Connection connection : connections) {
            if (connection.toEntityKey.equals(entityKey) && "Connected".equals(connection.state)) {
                count++;
            }
        }
        return count;
    }

    // ---------------------------------------------------------------- messages

    /** Thrown when a recipient has blocked the sender (the server answers 403). */
    static final class BlockedException extends RuntimeException {
        private static final long serialVersionUID = 1L;

        BlockedException() {
            super("blocked");
        }
    }

    /**
     * Sends a message to a set of profiles, in their conversation when one exists with exactly
     * these participants. Each new participant's folder is Connections when that participant is
     * connected to the sender (the sender's own is Connections), else Other.
     */
    public synchronized Message sendMessage(Account from, List<Account> to, String body, String referenceId) {
        Set<Integer> ids = new LinkedHashSet<>();
        ids.add(from.profileId);
        for (Account account : to) {
            ids.add(account.profileId);
        }
        Conversation conversation = null;
        for (Conversation candidate : conversations) {
            if (new LinkedHashSet<>(candidate.participants).equals(ids)) {
                conversation = candidate;
            }
        }
        if (conversation == null) {
            conversation = new Conversation();
            conversation.id = nextConversation++;
            conversation.created = now();
            for (Integer id : ids) {
                Account participant = accountByProfileId(id);
                conversation.participants.add(id);
                conversation.folders.put(id, participant == from || connected(participant, from) ? "Connections" : "Other");
                conversation.lastSeenItemIds.put(id, 0);
            }
            conversations.add(conversation);
        }
        return sendMessage(from, conversation, body, referenceId);
    }

    /** Appends a message to a conversation; a participant who blocked the sender makes it fail. */
    public synchronized Message sendMessage(Account from, Conversation conversation, String body, String referenceId) {
        for (Integer id : conversation.participants) {
            Account participant = accountByProfileId(id);
            if (participant != from && participant != null && "Blocked".equals(stateOf(participant, from.entityKey()))) {
                throw new BlockedException();
            }
        }
        Message message = new Message();
        message.conversationId = conversation.id;
        message.itemId = nextItem++;
        message.authorProfileId = from.profileId;
        message.body = body;
        message.referenceId = referenceId;
        message.time = now();
        messages.add(message);
        conversation.modified = message.time;
        conversation.lastSeenItemIds.put(from.profileId, message.itemId);
        Pushes.newMessage(this, conversation, message);
        return message;
    }

    /** A participant is typing in a conversation: the others are told by push. */
    public synchronized void typing(Account author, Conversation conversation) {
        Pushes.typing(this, author, conversation);
    }

    public synchronized Conversation conversation(int id) {
        for (Conversation conversation : conversations) {
            if (conversation.id == id) {
                return conversation;
            }
        }
        return null;
    }

    synchronized List<Message> messagesOf(Conversation conversation) {
        List<Message> result = new ArrayList<>();
        for (Message message : messages) {
            if (message.conversationId == conversation.id) {
                result.add(message);
            }
        }
        return result;
    }

    /** Messages of others this participant has not seen yet. */
    synchronized int unseenCount(Conversation conversation, Account viewer) {
        int lastSeen = conversation.lastSeenItemIds.getOrDefault(viewer.profileId, 0);
        int count = 0;
        for (Message message : messagesOf(conversation)) {
            if (message.authorProfileId != viewer.profileId && message.itemId > lastSeen) {
                count++;
            }
        }
        return count;
    }

    synchronized List<Conversation> conversationsOf(Account viewer) {
        List<Conversation> result = new ArrayList<>();
        for (Conversation conversation : conversations) {
            if (conversation.participants.contains(viewer.profileId)) {
                result.add(conversation);
            }
        }
        result.sort((a, b) -> Long.compare(b.modified, a.modified));
        return result;
    }

    // ---------------------------------------------------------------- notifications

    synchronized Notification notify(Account recipient, String type, String resourceType, String resourceKey,
            Account resourceOwner, Account subject, String commentBody) {
        Notification notification = new Notification();
        notification.id = nextNotification++;
        notification.recipientProfileId = recipient.profileId;
        notification.type = type;
        notification.resourceType = resourceType;
        notification.resourceKey = resourceKey;
        notification.resourceOwnerProfileId = resourceOwner == null ? recipient.profileId : resourceOwner.profileId;
        notification.subjects.add(subject.profileId);
        notification.commentBody = commentBody;
        notification.time = now();
        notifications.add(notification);
        return notification;
    }

    /** The recipient's notifications, newest first. */
    synchronized List<Notification> notificationsOf(Account recipient) {
        List<Notification> result = new ArrayList<>();
        for (Notification notification : notifications) {
            if (notification.recipientProfileId == recipient.profileId) {
                result.add(notification);
            }
        }
        Collections.reverse(result);
        return result;
    }

    // ---------------------------------------------------------------- devices and pushes

    /** A device of the account registered for pushes (as devicetokens does); a token moves to its last account. */
    public synchronized DeviceToken registerDevice(Account account, String token) {
        deviceTokens.removeIf(t -> t.token.equals(token));
        DeviceToken deviceToken = new DeviceToken();
        deviceToken.token = token;
        deviceToken.loginId = account.loginId;
        deviceToken.time = now();
        deviceTokens.add(deviceToken);
        return deviceToken;
    }

    /** Sends a push of this type, with its data as JSON text, to every device the account registered. */
    synchronized void push(Account to, String type, Object data) {
        for (DeviceToken device : deviceTokens) {
            if (device.loginId == to.loginId) {
                Push push = new Push();
                push.token = device.token;
                push.profileId = to.profileId;
                push.extras.put("type", type);
                push.extras.put("data", Http.GSON.toJson(data));
                push.time = now();
                pushes.add(push);
            }
        }
    }

    // ---------------------------------------------------------------- media, records, radio

    /** Stores bytes served at https://service.example/media/{id} (e.g. to give an account a profile image). */
    public synchronized Media storeMedia(String id, String contentType, byte[] bytes) {
        Media stored = new Media();
        stored.id = id;
        stored.contentType = contentType;
        stored.bytes = bytes;
        stored.width = 600;
        stored.height = 600;
        try {
            java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(bytes));
            if (image != null) {
                stored.width = image.getWidth();
                stored.height = image.getHeight();
            }
        } catch (java.io.IOException | RuntimeException e) {
            // Not an image ImageIO reads (e.g. a movie): the nominal size stays.
        }
        media.put(id, stored);
        return stored;
    }

    synchronized String newMediaId(String extension) {
        return "m" + token(6) + "." + extension;
    }

    synchronized RadioStation startStation(Account account, String radioEntity, String title, String firstSeed) {
        for (RadioStation station : radioStations) {
            if (station.profileId == account.profileId && station.radioEntity.equals(radioEntity)) {
                station.lastStarted = now();
                return station;
            }
        }
        RadioStation station = new RadioStation();
        station.profileId = account.profileId;
        station.stationId = nextStation++;
        station.radioEntity = radioEntity;
        station.title = title;
        station.firstSeed = firstSeed;
        station.lastStarted = now();
        radioStations.add(station);
        return station;
    }

    // ---------------------------------------------------------------- helpers

    /** Strictly increasing milliseconds, so every event has its own time and pages never tie. */
    synchronized long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    synchronized String token(int bytes) {
        return hex(random, bytes);
    }

    /** The given number of random bytes as hex. */
    static String hex(SecureRandom random, int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder text = new StringBuilder();
        for (byte b : data) {
            text.append(String.format(Locale.ROOT, "%02x", b));
        }
        return text.toString();
    }

    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxxx", Locale.ROOT);

    /** ISO-8601 with milliseconds and an offset, e.g. 2014-03-01T10:00:00.000+00:00. */
    static String iso(long millis) {
        return ISO.format(Instant.ofEpochMilli(millis).atOffset(ZoneOffset.UTC));
    }

    /** Milliseconds of an ISO-8601 time the app sent back, or -1. */
    static long parseIso(String text) {
        try {
            return OffsetDateTime.parse(text).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
