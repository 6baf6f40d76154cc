/*
 * Backend stand-in (test side): the part of https://api.twitter.com that twitter4j 3.0.6 calls
 * for the app's OAuth 1.0a sign-in. POST /oauth/request_token, the authorize page
 * (/oauth/authorize or /oauth/authenticate) whose approve link redirects to the app's callback
 * with a verifier, POST /oauth/access_token, and the user calls (users/show.json,
 * account/verify_credentials.json). Tests stand in for the person at the web page:
 * approve(requestToken, screenName) gives the callback URL the WebView would be sent to.
 * Signatures are not checked.
 */
package stubs.server;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubs.server.Http.empty;
import static stubs.server.Http.json;
import static stubs.server.Http.obj;

/**
 * Holds users, pending request tokens and issued access tokens in memory under this instance's
 * lock, and serves the OAuth exchange and user calls through handle. Tests can stand in for the
 * authorize page by calling approve directly. reset empties all three collections and restarts
 * user ids at 1000001.
 */
public final class TwitterApi {

    public static final class User {
        public long id;
        public String screenName;
        public String name;
        public long createdAt;
    }

    /** A request token on its way through the authorize page. */
    private static final class RequestToken {
        String secret;
        String callback;
        String verifier;
        User user;
    }

    /** An issued access token. */
    private static final class AccessToken {
        String secret;
        User user;
    }

    private final List<User> users = new ArrayList<>();
    private final Map<String, RequestToken> requestTokens = new LinkedHashMap<>();
    private final Map<String, AccessToken> accessTokens = new LinkedHashMap<>();
    private final java.security.SecureRandom random = new java.security.SecureRandom();
    private String lastRequestToken;
    private long nextUser = 1000001;

    TwitterApi() {
    }

    synchronized void reset() {
        users.clear();
        requestTokens.clear();
        accessTokens.clear();
        lastRequestToken = null;
        nextUser = 1000001;
    }

    /** A Twitter user the authorize page can sign in as. */
    public synchronized User addUser(String screenName, String name) {
        User user = new User();
        user.id = nextUser++;
        user.screenName = screenName;
        user.name = name;
        user.createdAt = System.currentTimeMillis();
        users.add(user);
        Backend.state().generated.add(avatar(user, "normal"));
        Backend.state().generated.add(avatar(user, "bigger"));
        return user;
    }

    /** The user with this screen name or id, or null. */
    public synchronized User user(String screenNameOrId) {
        for (User user : users) {
            if (user.screenName.equalsIgnoreCase(screenNameOrId) || String.valueOf(user.id).equals(screenNameOrId)) {
                return user;
            }
        }
        return null;
    }

    public synchronized List<User> users() {
        return new ArrayList<>(users);
    }

    /** The request token twitter4j fetched last (the one the app's web page shows), or null. */
    public synchronized String lastRequestToken() {
        return lastRequestToken;
    }

    /**
     * The person at the authorize page approves the app as this user (made when unknown): returns
     * the callback URL with oauth_token and oauth_verifier that the app's WebView waits for, or
     * null for an unknown request token.
     */
    public synchronized String approve(String requestToken, String screenName) {
        User user = user(screenName);
        if (user == null) {
            user = addUser(screenName, screenName);
        }
        return approve(requestToken, user);
    }

    public synchronized String approve(String requestToken, User user) {
        RequestToken token = requestTokens.get(requestToken);
        if (token == null) {
            return null;
        }
        token.user = user;
        token.verifier = token(10);
        // A missing or oob callback still redirects, to a fixed URL, whereas Twitter in
        // out-of-band mode shows the person a PIN to type into the app instead of redirecting.
        String callback = token.callback == null || "oob".equals(token.callback) ? "oauth://callback.example" : token.callback;
        return callback + (callback.contains("?") ? "&" : "?") + "oauth_token=" + encode(requestToken) + "&oauth_verifier="
                + encode(token.verifier);
    }

    /** The Twitter user id an access token was issued for, or null. */
    synchronized String userIdOf(String accessToken) {
        AccessToken token = accessToken == null ? null : accessTokens.get(accessToken);
        return token == null ? null : String.valueOf(token.user.id);
    }

    /** The access tokens issued for a user (newest last); a test can link them with State.linkTwitter. */
    public synchronized List<String> accessTokensOf(User user) {
        List<String> tokens = new ArrayList<>();
        for (Map.Entry<String, AccessToken> entry : accessTokens.entrySet()) {
            if (entry.getValue().user == user) {
                tokens.add(entry.getKey());
            }
        }
        return tokens;
    }

    synchronized Http.Reply handle(Http.Req r) {
        Map<String, String> oauth = oauthParameters(r);
        switch (r.path) {
            case "/oauth/request_token": {
                String token = "rt" + token(12);
                RequestToken request = new RequestToken();
                request.secret = token(16);
                request.callback = oauth.get("oauth_callback");
                requestTokens.put(token, request);
                lastRequestToken = token;
                return form("oauth_token=" + token + "&oauth_token_secret=" + request.secret + "&oauth_callback_confirmed=true");
            }
            case "/oauth/authorize":
            case "/oauth/authenticate":
                return page(r.param("oauth_token"));
            case "/oauth/approve": {
                String location = approve(r.param("oauth_token"), r.param("screen_name") == null ? "twitteruser" : r.param("screen_name"));
                return location == null ? empty(404) : Http.text(302, "text/html; charset=utf-8",
                        "<a href=\"" + location + "\">Continue</a>").header("Location", location);
            }
            case "/oauth/access_token": {
                RequestToken request = requestTokens.get(oauth.get("oauth_token"));
                String verifier = oauth.get("oauth_verifier");
                if (request == null || request.user == null || verifier == null || !verifier.equals(request.verifier)) {
                    return Http.text(401, "text/plain; charset=utf-8", "Invalid request token.");
                }
                requestTokens.remove(oauth.get("oauth_token"));
                String token = request.user.id + "-" + token(16);
                AccessToken access = new AccessToken();
                access.secret = token(20);
                access.user = request.user;
                accessTokens.put(token, access);
                return form("oauth_token=" + token + "&oauth_token_secret=" + access.secret + "&user_id=" + request.user.id
                        + "&screen_name=" + encode(request.user.screenName));
            }
            case "/1.1/account/verify_credentials.json": {
                AccessToken access = accessTokens.get(oauth.get("oauth_token"));
                return access == null ? error(401, 89, "Invalid or expired token") : json(user(access.user));
            }
            case "/1.1/users/show.json": {
                if (!accessTokens.containsKey(oauth.get("oauth_token"))) {
                    return error(401, 89, "Invalid or expired token");
                }
                // Either parameter is matched against both screen names and ids, so
                // screen_name=1000001 finds the first user added; Twitter matches screen_name only
                // against screen names.
                String name = r.param("screen_name") != null ? r.param("screen_name") : r.param("user_id");
                User user = name == null ? null : user(name);
                return user == null ? error(404, 50, "User not found.") : json(user(user));
            }
            default:
                return error(404, 34, "Sorry, that page does not exist");
        }
    }

    private Http.Reply page(String requestToken) {
        if (requestToken == null || !requestTokens.containsKey(requestToken)) {
            return Http.text(404, "text/html; charset=utf-8", "<html><body><p>This page is no longer valid.</p></body></html>");
        }
        StringBuilder html = new StringBuilder("<html><head><title>Authorize app</title></head><body>"
                + "<h1>Authorize the app to use your account?</h1><form action=\"/oauth/approve\" method=\"get\">"
                + "<input type=\"hidden\" name=\"oauth_token\" value=\"" + requestToken + "\"/>"
                + "<input name=\"screen_name\" placeholder=\"Username\"/><button type=\"submit\">Sign In</button></form><ul>");
        for (User user : users) {
            html.append("<li><a href=\"/oauth/approve?oauth_token=").append(requestToken).append("&amp;screen_name=")
                    .append(encode(user.screenName)).append("\">@").append(user.screenName).append("</a></li>");
        }
        return Http.text(200, "text/html; charset=utf-8", html.append("</ul></body></html>").toString());
    }

    private static final DateTimeFormatter CREATED = DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);

    private static Map<String, Object> user(User user) {
        String image = Json.mediaUrl(avatar(user, "normal"));
        // Counts, location, description and the flags are fixed values in this stub, where Twitter
        // reports the account's own.
        return obj(
                "id", user.id,
                "id_str", String.valueOf(user.id),
                "name", user.name,
                "screen_name", user.screenName,
                "location", "",
                "description", "",
                "protected", false,
                "followers_count", 0,
                "friends_count", 0,
                "listed_count", 0,
                "favourites_count", 0,
                "statuses_count", 0,
                "created_at", CREATED.format(Instant.ofEpochMilli(user.createdAt).atOffset(ZoneOffset.UTC)),
                "geo_enabled", false,
                "verified", false,
                "lang", "en",
                "profile_image_url", image,
                "profile_image_url_https", image,
                "default_profile_image", false);
    }

    private static String avatar(User user, String size) {
        return "tw" + user.id + "_" + size + ".png";
    }

    private static Http.Reply error(int status, int code, String message) {
        return json(status, obj("errors", List.of(obj("message", message, "code", code))));
    }

    private static Http.Reply form(String body) {
        return Http.text(200, "application/x-www-form-urlencoded", body);
    }

    /** OAuth parameters from the Authorization header, the form body and the query. */
    private static Map<String, String> oauthParameters(Http.Req r) {
        Map<String, String> parameters = new LinkedHashMap<>();
        String header = r.headers.get("authorization");
        if (header != null && header.regionMatches(true, 0, "OAuth ", 0, 6)) {
            Matcher matcher = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
            while (matcher.find()) {
                parameters.put(matcher.group(1), Http.decode(matcher.group(2)));
            }
        }
        for (String name : new String[] { "oauth_token", "oauth_verifier", "oauth_callback" }) {
            if (!parameters.containsKey(name) && r.param(name) != null) {
                parameters.put(name, r.param(name));
            }
        }
        return parameters;
    }

    /** Random hex; the stand-in's own, so this class never waits for the state's lock. */
    private String token(int bytes) {
        return State.hex(random, bytes);
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}
