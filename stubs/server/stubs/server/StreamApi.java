/*
 * Backend stand-in (test side): what people post and how they connect. Status posts
 * (stream/superpost) and photo/movie uploads (/upload/stream, /upload/stream/animated), the home
 * and profile streams (latest/{filters}, {username}/latest/{filters}, paged by lastActivityDate),
 * stream/delete and stream/report, a profile's photos and connections, comments, connections/*,
 * the connections rail and notifications. Stream items are built from the posts and connections
 * in the state.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubs.server.Http.empty;
import static stubs.server.Http.json;
import static stubs.server.Http.obj;

final class StreamApi {

    static final int STREAM_PAGE = 20;
    static final int PHOTO_PAGE = 12;

    private static final Pattern PROFILE_STREAM = Pattern.compile("([^/]+)/latest/(.*)");
    private static final Pattern PHOTOS = Pattern.compile("([^/]+)/photosStream");
    private static final Pattern PROFILE_CONNECTIONS = Pattern.compile("([^/]+)/connections/(out|in)");
    private static final Pattern COMMENTS = Pattern.compile("comments/(get|post)/([^/]+)");
    private static final Pattern COMMENT_DELETE = Pattern.compile("comments/delete/([^/]+)/([^/]+)");
    private static final Pattern CONNECTION = Pattern.compile("connections/(add|remove|block|unblock)");

    private StreamApi() {
    }

    /** Routes under /ajax/; null when the path is not one of these. */
    static Http.Reply handle(State s, Http.Req r, String p) {
        if (p.equals("stream/superpost")) {
            return superpost(s, r);
        }
        if (p.equals("stream/delete")) {
            return delete(s, r);
        }
        if (p.equals("stream/report")) {
            return report(s, r);
        }
        if (p.startsWith("latest/")) {
            if (r.account == null) {
                return empty(401);
            }
            return stream(s, r, null, p.substring("latest/".length()));
        }
        Matcher m = PROFILE_STREAM.matcher(p);
        if (m.matches()) {
            State.Account owner = s.account(m.group(1));
            return owner == null ? empty(404) : stream(s, r, owner, m.group(2));
        }
        if ((m = PHOTOS.matcher(p)).matches()) {
            return photos(s, r, m.group(1));
        }
        if ((m = PROFILE_CONNECTIONS.matcher(p)).matches()) {
            return profileConnections(s, r, m.group(1), "out".equals(m.group(2)));
        }
        if ((m = COMMENTS.matcher(p)).matches()) {
            return "get".equals(m.group(1)) ? comments(s, r, m.group(2)) : postComment(s, r, m.group(2));
        }
        if ((m = COMMENT_DELETE.matcher(p)).matches()) {
            return deleteComment(s, r, m.group(1), m.group(2));
        }
        if ((m = CONNECTION.matcher(p)).matches()) {
            return connection(s, r, m.group(1));
        }
        if (p.equals("connections/status")) {
            return connectionStatus(s, r);
        }
        if (p.startsWith("rail/connections/")) {
            return rail(s, r, p.substring("rail/connections/".length()));
        }
        if (p.equals("notifications")) {
            return notifications(s, r);
        }
        return null;
    }

    // ---------------------------------------------------------------- posting

    private static Http.Reply superpost(State s, Http.Req r) {
        if (r.account == null) {
            return empty(401);
        }
        String text = r.param("comment");
        if (text == null || text.trim().isEmpty()) {
            return empty(400);
        }
        String target = r.param("targetKey");
        State.Account targetAccount = s.account(target);
        if (target != null && !target.isEmpty() && targetAccount == null) {
            return empty(404);
        }
        if (targetAccount != null && s.blocked(targetAccount, r.account)) {
            return empty(403);
        }
        State.Post post = s.postStatus(r.account, text, targetAccount == null ? null : targetAccount.entityKey(),
                r.param("locationentitykey"));
        return json(obj("entityKey", post.entityKey()));
    }

    /** /upload/stream (Photo) and /upload/stream/animated (movie), each with a caption. */
    static Http.Reply upload(State s, Http.Req r, boolean animated) {
        if (r.account == null) {
            return empty(401);
        }
        String field = animated ? "movie" : "Photo";
        Http.Part part = r.files.get(field);
        if (part == null || part.bytes.length == 0) {
            return empty(400);
        }
        State.Media stored = storeUpload(s, r, field, part, animated ? "mp4" : "jpg");
        State.Post post;
        if (animated) {
            State.Media still = s.storeMedia(s.newMediaId("jpg"), "image/jpeg",
                    Backend.picture(stored.id, "jpg", 480, 480));
            post = s.postImage(r.account, still, stored, r.param("caption"), r.param("locationentitykey"));
        } else {
            post = s.postImage(r.account, stored, null, r.param("caption"), r.param("locationentitykey"));
        }
        return json(obj("entityKey", post.entityKey(), "imageId", post.id, "urls", Json.image(s, post).get("urls")));
    }

    /** Stores an uploaded file as media and records the upload. */
    static State.Media storeUpload(State s, Http.Req r, String field, Http.Part part, String fallbackExtension) {
        String type = part.contentType;
        String extension = sniff(part.bytes);
        if (extension == null && part.fileName != null && part.fileName.lastIndexOf('.') > 0) {
            extension = part.fileName.substring(part.fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        }
        if (extension == null) {
            extension = fallbackExtension;
        }
        if (type == null || type.startsWith("application/octet-stream")) {
            type = contentTypeOf(extension);
        }
        State.Media stored = s.storeMedia(s.newMediaId(extension), type, part.bytes);
        State.Upload upload = new State.Upload();
        upload.path = r.path;
        upload.profileId = r.account == null ? 0 : r.account.profileId;
        upload.field = field;
        upload.fileName = part.fileName;
        upload.contentType = type;
        upload.size = part.bytes.length;
        upload.mediaId = stored.id;
        upload.fields = r.form;
        upload.time = s.now();
        s.uploads.add(upload);
        return stored;
    }

    private static String sniff(byte[] bytes) {
        if (bytes.length > 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8) {
            return "jpg";
        }
        if (bytes.length > 8 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') {
            return "png";
        }
        if (bytes.length > 6 && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F') {
            return "gif";
        }
        if (bytes.length > 12 && bytes[4] == 'f' && bytes[5] == 't' && bytes[6] == 'y' && bytes[7] == 'p') {
            return "mp4";
        }
        return null;
    }

    static String contentTypeOf(String extension) {
        switch (extension) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "mp4":
                return "video/mp4";
            default:
                return "application/octet-stream";
        }
    }

    private static Http.Reply delete(State s, Http.Req r) {
        if (r.account == null) {
            return empty(401);
        }
        State.Post post = s.post(r.param("entityKey"));
        if (post == null) {
            return empty(404);
        }
        boolean mayDelete = post.authorProfileId == r.account.profileId
                || r.account.entityKey().equals(post.targetKey);
        if (!mayDelete) {
            return empty(403);
        }
        s.deletePost(post);
        return json(obj("success", true));
    }

    private static Http.Reply report(State s, Http.Req r) {
        if (r.account == null) {
            return empty(401);
        }
        State.Post post = s.post(r.param("entityKey"));
        if (post == null) {
            return empty(404);
        }
        State.Report report = new State.Report();
        report.postKey = post.entityKey();
        report.reporterProfileId = r.account.profileId;
        s.reports.add(report);
        return json(obj("success", true));
    }

    // ---------------------------------------------------------------- streams and photos

    /** One page of the home stream (owner null) or of a profile's stream. */
    private static Http.Reply stream(State s, Http.Req r, State.Account owner, String filters) {
        State.Account viewer = r.account;
        List<String> types = Arrays.asList(filters.split(";")[0].toLowerCase(Locale.ROOT).split(","));
        long before = Long.MAX_VALUE;
        String cursor = r.param("lastActivityDate");
        if (cursor != null && !cursor.isEmpty() && State.parseIso(cursor) >= 0) {
            before = State.parseIso(cursor);
        }
        List<Object[]> events = new ArrayList<>();
        for (State.Post post : s.posts) {
            State.Account author = s.accountByProfileId(post.authorProfileId);
            boolean mine = owner == null
                    ? author == viewer || s.connected(viewer, author) || viewer.entityKey().equals(post.targetKey)
                    : author == owner || owner.entityKey().equals(post.targetKey);
            if (mine && types.contains(post.kind) && post.time < before && !s.blocked(viewer, author)) {
                events.add(new Object[] { post.time, post });
            }
        }
        for (State.Connection connection : s.connections) {
            State.Account subject = s.accountByProfileId(connection.fromProfileId);
            boolean mine = owner == null ? subject == viewer || s.connected(viewer, subject) : subject == owner;
            boolean profile = s.account(connection.toEntityKey) != null;
            State.Post post = s.post(connection.toEntityKey);
            boolean shown = profile ? types.contains("profilecollection") || types.contains("profile")
                    : post != null && "image".equals(post.kind) && types.contains("image");
            if (mine && shown && "Connected".equals(connection.state) && connection.time < before
                    && !s.blocked(viewer, subject)) {
                events.add(new Object[] { connection.time, connection });
            }
        }
        events.sort((a, b) -> Long.compare((Long) b[0], (Long) a[0]));
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < events.size() && i < STREAM_PAGE; i++) {
            Object event = events.get(i)[1];
            items.add(event instanceof State.Post ? Json.postItem(s, (State.Post) event, viewer)
                    : Json.connectionItem(s, (State.Connection) event, viewer));
        }
        String last = events.size() > STREAM_PAGE ? State.iso((Long) events.get(STREAM_PAGE - 1)[0]) : "";
        return json(obj("items", items, "lastActivityDate", last));
    }

    private static Http.Reply photos(State s, Http.Req r, String username) {
        State.Account owner = s.account(username);
        if (owner == null) {
            return empty(404);
        }
        int lastImageId = r.intParam("lastImageId", Integer.MAX_VALUE);
        List<State.Post> images = new ArrayList<>();
        for (int i = s.posts.size() - 1; i >= 0; i--) {
            State.Post post = s.posts.get(i);
            if (post.authorProfileId == owner.profileId && "image".equals(post.kind) && post.id < lastImageId) {
                images.add(post);
            }
        }
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < images.size() && i < PHOTO_PAGE; i++) {
            State.Post post = images.get(i);
            Map<String, Object> image = Json.image(s, post);
            items.add(obj("entityKey", post.entityKey(), "caption", post.text, "urls", image.get("urls"),
                    "photoDetailUrl", Json.BASE + "/" + owner.username + "/photos/" + post.id,
                    "imageId", String.valueOf(post.id), "animated", post.animated));
        }
        return json(obj("items", items, "endOfPhotos", images.size() <= PHOTO_PAGE));
    }

    private static Http.Reply profileConnections(State s, Http.Req r, String username, boolean outbound) {
        State.Account owner = s.account(username);
        if (owner == null) {
            return empty(404);
        }
        List<State.Account> accounts = outbound ? s.connectionsOf(owner) : s.connectedTo(owner.entityKey());
        List<Object> connections = new ArrayList<>();
        for (State.Account account : accounts) {
            connections.add(Json.connectionProfile(s, account, r.account));
        }
        return json(obj("connections", connections, "totalRecords", connections.size()));
    }

    // ---------------------------------------------------------------- comments

    private static Http.Reply comments(State s, Http.Req r, String key) {
        State.Post post = s.post(key);
        if (post == null) {
            return empty(404);
        }
        List<State.Comment> all = s.commentsOn(key);
        int start = Math.max(0, r.intParam("start", 0));
        int max = r.intParam("max", 10);
        if (max <= 0) {
            max = 10;
        }
        List<Object> page = new ArrayList<>();
        int end = Math.max(0, all.size() - start);
        int from = Math.max(0, end - max);
        for (int i = from; i < end; i++) {
            page.add(Json.comment(s, all.get(i), r.account));
        }
        State.Account owner = s.accountByProfileId(post.authorProfileId);
        int next = from > 0 ? start + max : 0;
        return json(obj("comments", page, "directObject", key, "nextStart", next, "total", all.size(),
                "canComment", r.account != null && !s.blocked(r.account, owner)));
    }

    private static Http.Reply postComment(State s, Http.Req r, String key) {
        if (r.account == null) {
            return empty(401);
        }
        State.Post post = s.post(key);
        if (post == null) {
            return empty(404);
        }
        String text = r.param("text");
        if (text == null || text.trim().isEmpty()) {
            return empty(400);
        }
        if (s.blocked(r.account, s.accountByProfileId(post.authorProfileId))) {
            return empty(403);
        }
        return json(Json.comment(s, s.comment(r.account, post, text), r.account));
    }

    private static Http.Reply deleteComment(State s, Http.Req r, String key, String commentKey) {
        if (r.account == null) {
            return empty(401);
        }
        State.Post post = s.post(key);
        for (State.Comment comment : s.commentsOn(key)) {
            if (comment.entityKey().equals(commentKey) || String.valueOf(comment.id).equals(commentKey)) {
                if (comment.authorProfileId != r.account.profileId
                        && (post == null || post.authorProfileId != r.account.profileId)) {
                    return empty(403);
                }
                s.comments.remove(comment);
                return json(obj("success", true));
            }
        }
        return empty(404);
    }

    // ---------------------------------------------------------------- connections

    private static Http.Reply connection(State s, Http.Req r, String action) {
        if (r.account == null) {
            return empty(401);
        }
        String key = r.param("entityKey");
        State.Account target = s.account(key);
        if (target == null && s.post(key) == null) {
            return empty(404);
        }
        if (target == r.account) {
            return empty(400);
        }
        switch (action) {
            case "add":
                if (target != null && "Blocked".equals(s.stateOf(target, r.account.entityKey()))) {
                    return empty(403);
                }
                s.connect(r.account, key);
                break;
            case "remove":
                s.disconnect(r.account, key);
                break;
            case "block":
                s.block(r.account, key);
                break;
            default:
                s.unblock(r.account, key);
                break;
        }
        Map<String, Object> status = Json.status(s, r.account, key);
        status.remove("inboundState");
        status.remove("inboundCreateDateTime");
        return json(status);
    }

    private static Http.Reply connectionStatus(State s, Http.Req r) {
        Map<String, Object> statuses = obj();
        for (String key : r.list("entities")) {
            for (String one : key.split(",")) {
                if (!one.trim().isEmpty()) {
                    statuses.put(one.trim(), Json.status(s, r.account, one.trim()));
                }
            }
        }
        return json(statuses);
    }

    private static Http.Reply rail(State s, Http.Req r, String key) {
        List<State.Account> all = s.connectedTo(key);
        int start = Math.max(0, r.intParam("start", 0));
        int max = r.intParam("max", 20);
        List<Object> page = new ArrayList<>();
        for (int i = start; i < all.size() && i < start + max; i++) {
            page.add(Json.connectionProfile(s, all.get(i), r.account));
        }
        int next = start + max < all.size() ? start + max : -1;
        return json(obj("connections", page, "nextStart", next, "totalRecords", all.size()));
    }

    // ---------------------------------------------------------------- notifications

    private static final List<String> CONNECT_REQUESTS = List.of("ConnectProfile", "ConnectRequestProfile",
            "ConnectApproveProfile");

    /** One page of notifications (type All, Generic or ConnectRequest); a page read is marked viewed. */
    private static Http.Reply notifications(State s, Http.Req r) {
        if (r.account == null) {
            return empty(401);
        }
        String type = r.param("type") == null ? "All" : r.param("type");
        List<State.Notification> matching = new ArrayList<>();
        int unseen = 0;
        for (State.Notification notification : s.notificationsOf(r.account)) {
            boolean request = CONNECT_REQUESTS.contains(notification.type);
            if ("All".equals(type) || ("ConnectRequest".equals(type) == request)) {
                matching.add(notification);
                unseen += notification.viewed ? 0 : 1;
            }
        }
        int start = Math.max(0, r.intParam("start", 0));
        int max = r.intParam("max", 20);
        List<Object> items = new ArrayList<>();
        List<State.Notification> read = new ArrayList<>();
        for (int i = start; i < matching.size() && i < start + max; i++) {
            items.add(Json.notification(s, matching.get(i)));
            read.add(matching.get(i));
        }
        for (State.Notification notification : read) {
            notification.viewed = true;
        }
        int next = start + max < matching.size() ? start + max : 0;
        return json(obj("items", items, "totalRecords", matching.size(), "start", start, "unseen", unseen,
                "nextStart", next));
    }
}
