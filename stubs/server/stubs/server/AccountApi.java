/*
 * Backend stand-in (test side): accounts and sessions. Sign-up with its three validators,
 * sign-in (session cookie; a wrong password is a 401 with an empty body), account/session,
 * terms of service, profile details, Facebook/Twitter sign-in, connect and encoded tokens, linked
 * accounts in settings, unseen counters, device tokens, the profile photo upload and
 * location/lookup.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubs.server.Http.empty;
import static stubs.server.Http.json;
import static stubs.server.Http.obj;

final class AccountApi {

    static final String COOKIE = "sid";

    private static final Pattern USERNAME = Pattern.compile("[A-Za-z0-9_.]{3,25}");
    private static final Pattern FACEBOOK_TOKEN = Pattern.compile("fbtoken-([^-]+)-[0-9a-f]+");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final List<String> COMMON_PASSWORDS = List.of("password", "123456", "12345678", "qwerty", "abc123",
            "letmein", "iloveyou", "111111", "monkey", "dragon", "welcome");

    private AccountApi() {
    }

    /** Routes under /ajax/ (path without that prefix); null when the path is not an account call. */
    static Http.Reply handle(State s, TwitterApi twitter, Http.Req r, String p) {
        switch (p) {
            case "account/signin":
                return signIn(s, r);
            case "account/session":
                return session(s, r);
            case "account/signup":
                return signUp(s, twitter, r);
            case "account/validateusername":
                return validateUsername(s, r.param("username"));
            case "account/validateemail":
                return validateEmail(s, r.param("email"));
            case "account/validatepassword":
                return validatePassword(r);
            case "acceptTermsOfService":
                return acceptTerms(r);
            case "thirdpartyauth/facebook/connected/login": {
                String userId = facebookUserOf(r.param("token"));
                State.Account linked = userId == null ? null : s.linkedAccount("Facebook", userId, null);
                return thirdPartyLogin(s, r, linked != null ? linked : s.linkedAccount("Facebook", null, r.param("token")));
            }
            case "thirdpartyauth/twitter/connected/login": {
                String userId = twitter.userIdOf(r.param("token"));
                return thirdPartyLogin(s, r, userId != null ? s.linkedAccount("Twitter", userId, null)
                        : s.linkedAccount("Twitter", null, r.param("token")));
            }
            case "thirdpartyauth/connecttoken":
                return connectToken(s, r);
            case "thirdpartyauth/encodetoken":
                return json(obj("token", encodeToken(r.param("token"), r.param("secret"))));
            case "thirdpartyauth/facebook/connected/connect":
                return connect(s, r, "Facebook", facebookUserOf(r.param("code")), r.param("code"), null);
            case "thirdpartyauth/twitter/connected/connect": {
                String token = r.param("oauth_token");
                return connect(s, r, "Twitter", twitter.userIdOf(token), token, r.param("oauth_verifier"));
            }
            case "settings/profile":
                return linkedAccounts(s, r);
            case "counters/unseen":
                return counters(s, r);
            case "devicetokens":
                return saveDeviceToken(s, r);
            case "location/lookup":
                return lookupLocation(r);
            default:
                break;
        }
        if (p.startsWith("thirdparty/disconnect/")) {
            if (r.account == null) {
                return empty(401);
            }
            String provider = p.substring("thirdparty/disconnect/".length());
            return json(obj("Success", s.unlink(r.account, provider)));
        }
        if (p.startsWith("devicetokens/tokens/")) {
            String token = p.substring("devicetokens/tokens/".length());
            boolean removed = s.deviceTokens.removeIf(t -> t.token.equals(token));
            return removed ? json(obj()) : empty(404);
        }
        Matcher details = Pattern.compile("([^/]+)/details").matcher(p);
        if (details.matches()) {
            return details(s, r, details.group(1));
        }
        return null;
    }

    // ---------------------------------------------------------------- sign-in and session

    private static Http.Reply signIn(State s, Http.Req r) {
        State.Account account = s.account(r.param("email"));
        String password = r.param("password");
        if (account == null || password == null || !password.equals(account.password)) {
            return empty(401);
        }
        return signedIn(s, account, json(obj()));
    }

    static Http.Reply signedIn(State s, State.Account account, Http.Reply reply) {
        State.Session session = s.openSession(account);
        account.lastSeen = s.now();
        return reply.header("Set-Cookie", COOKIE + "=" + session.id + "; Path=/");
    }

    private static Http.Reply signedOut(State s, Http.Req r, Http.Reply reply) {
        if (r.session != null) {
            s.sessions.remove(r.session.id);
        }
        return reply.header("Set-Cookie", COOKIE + "=; Path=/; Max-Age=0");
    }

    private static Http.Reply session(State s, Http.Req r) {
        State.Account account = r.account;
        if (account == null) {
            return json(obj());
        }
        String terms = account.termsVersion == null ? "0" : account.termsVersion;
        int major;
        int minor;
        try {
            double version = Double.parseDouble(terms);
            major = (int) version;
            minor = (int) Math.round((version - major) * 1000);
        } catch (NumberFormatException e) {
            major = 0;
            minor = 0;
        }
        String prefix = "/" + account.entityKey() + "/";
        Map<String, Object> subscriptions = obj();
        for (String channel : new String[] { "notifications", "conversations", "instantmessage" }) {
            subscriptions.put(prefix + channel, obj("persist", true, "token", r.session.hash));
        }
        return json(obj(
                "hash", r.session.hash,
                "passport", obj(
                        "loginId", account.loginId,
                        "email", account.email,
                        "defaultProfileId", account.profileId,
                        "ownedProfileIds", List.of(account.profileId),
                        "signupDate", State.iso(account.createdAt),
                        "hasPassword", account.password != null,
                        "termsOfService", obj("majorVersion", major, "minorVersion", minor, "version", terms),
                        "accountPlanCode", "Free"),
                "profile", Json.profile(s, account, account),
                "realtime", obj("serverUrl", "wss://service.example/realtime", "enableWebSockets", true,
                        "subscriptions", subscriptions),
                "ipCountryCode", "US",
                "assignedExperiments", ""));
    }

    private static Http.Reply acceptTerms(Http.Req r) {
        if (r.account == null) {
            return empty(401);
        }
        boolean confirm = "yes".equalsIgnoreCase(r.param("confirm"));
        if (confirm) {
            r.account.termsVersion = State.LATEST_TERMS;
        }
        return json(obj("success", confirm, "confirm", confirm));
    }

    /** A profile's details by username, entity key or profile id. */
    private static Http.Reply details(State s, Http.Req r, String username) {
        State.Account account = s.account(username);
        // The app also asks by profile id (a conversation's "View Profile").
        if (account == null && username.matches("[0-9]{1,9}")) {
            account = s.accountByProfileId(Integer.parseInt(username));
        }
        if (account == null) {
            return empty(404);
        }
        Map<String, Object> details = Json.details(s, account, r.account);
        JsonElement needsProfile = r.jsonObject().get("needsProfile");
        if (needsProfile != null && needsProfile.isJsonPrimitive() && needsProfile.getAsBoolean()) {
            details.put("profile", Json.profile(s, account, r.account));
        }
        return json(details);
    }

    // ---------------------------------------------------------------- sign-up and validation

    private static Http.Reply validateUsername(State s, String username) {
        boolean valid = username != null && USERNAME.matcher(username).matches();
        boolean available = valid && s.account(username) == null;
        List<String> suggestions = new ArrayList<>();
        String message = "";
        if (!valid) {
            message = "Usernames have 3 to 25 letters, digits, dots or underscores.";
        } else if (!available) {
            for (int i = 1; suggestions.size() < 3; i++) {
                if (s.account(username + i) == null) {
                    suggestions.add(username + i);
                }
            }
            message = "That username is taken. Try " + String.join(", ", suggestions) + ".";
        }
        return json(obj("isAvailable", available, "isValid", valid, "isUnownedProfile", false,
                "suggestions", suggestions, "message", message));
    }

    private static String emailResult(State s, String email) {
        if (email == null || !EMAIL.matcher(email).matches()) {
            return "InvalidEmailFormat";
        }
        return s.account(email) != null ? "FailedDuplicateEmail" : "Success";
    }

    private static Http.Reply validateEmail(State s, String email) {
        String result = emailResult(s, email);
        String message = "Success".equals(result) ? ""
                : "InvalidEmailFormat".equals(result)
                        ? "This email address is invalid. Try something more like yourname@domain.com."
                        : "An account with this email address already exists.";
        return json(obj("validationResult", result, "message", message));
    }

    /** The password check: {validationError, strengthCategory, strengthLevel, message}. */
    static Object[] checkPassword(String password, String email, String fullName, String username) {
        String error = "None";
        String lower = password == null ? "" : password.toLowerCase(Locale.ROOT);
        if (password == null || password.isEmpty()) {
            error = "Empty";
        } else if (password.length() < 6) {
            error = "TooShort";
        } else if (password.length() > 64) {
            error = "TooLong";
        } else if (password.chars().anyMatch(c -> Character.isWhitespace(c) || Character.isISOControl(c))) {
            error = "ContainsInvalidCharacter";
        } else if (username != null && username.length() >= 3 && lower.contains(username.toLowerCase(Locale.ROOT))) {
            error = "ResemblesUserName";
        } else if (email != null && email.indexOf('@') >= 3
                && lower.contains(email.substring(0, email.indexOf('@')).toLowerCase(Locale.ROOT))) {
            error = "ResemblesEmail";
        } else if (resemblesName(lower, fullName)) {
            error = "ResemblesFullName";
        } else if (commonPattern(lower)) {
            error = "ContainsCommonPattern";
        }
        int classes = 0;
        if (password != null) {
            classes += password.chars().anyMatch(Character::isLowerCase) ? 1 : 0;
            classes += password.chars().anyMatch(Character::isUpperCase) ? 1 : 0;
            classes += password.chars().anyMatch(Character::isDigit) ? 1 : 0;
            classes += password.chars().anyMatch(c -> !Character.isLetterOrDigit(c)) ? 1 : 0;
        }
        int level;
        String category;
        if (!"None".equals(error)) {
            level = 0;
            category = "Unacceptable";
        } else if (classes <= 1) {
            level = 1;
            category = "Weak";
        } else if (classes == 2 || password.length() < 8) {
            level = 2;
            category = "Medium";
        } else {
            level = password.length() >= 12 ? 4 : 3;
            category = "Strong";
        }
        String message;
        switch (error) {
            case "None": message = "Password strength: " + category + "."; break;
            case "Empty": message = "Enter a password."; break;
            case "TooShort": message = "Your password is too short, try using numbers, letters, and special characters."; break;
            case "TooLong": message = "Your password is too long."; break;
            case "ContainsInvalidCharacter": message = "Your password contains a character that is not allowed."; break;
            case "ResemblesUserName": message = "Your password is too similar to your username."; break;
            case "ResemblesEmail": message = "Your password is too similar to your email address."; break;
            case "ResemblesFullName": message = "Your password is too similar to your name."; break;
            default: message = "Your password is too easy to guess."; break;
        }
        return new Object[] { error, category, level, message };
    }

    private static boolean resemblesName(String lowerPassword, String fullName) {
        if (fullName == null) {
            return false;
        }
        for (String part : fullName.toLowerCase(Locale.ROOT).split("\\s+")) {
            if (part.length() >= 3 && lowerPassword.contains(part)) {
                return true;
            }
        }
        return false;
    }

    private static boolean commonPattern(String lower) {
        if (COMMON_PASSWORDS.contains(lower) || lower.contains("password")) {
            return true;
        }
        if (lower.chars().distinct().count() == 1) {
            return true;
        }
        int run = 1;
        for (int i = 1; i < lower.length(); i++) {
            run = lower.charAt(i) == lower.charAt(i - 1) + 1 ? run + 1 : 1;
            if (run >= 6) {
                return true;
            }
        }
        return false;
    }

    private static Http.Reply validatePassword(Http.Req r) {
        Object[] check = checkPassword(r.param("password"), r.param("email"), r.param("fullName"), r.param("username"));
        return json(obj("meetsRequirements", "None".equals(check[0]), "strengthLevel", check[2],
                "strengthCategory", check[1], "validationError", check[0], "message", check[3]));
    }

    private static Http.Reply reject(String code, String message) {
        return json(obj("code", code, "message", message));
    }

    private static Http.Reply signUp(State s, TwitterApi twitter, Http.Req r) {
        JsonObject j = r.jsonObject();
        String username = r.param("username");
        String email = r.param("email");
        String password = r.param("password");
        String fullName = r.param("fullName");
        String provider = r.param("provider");
        if (username == null || !USERNAME.matcher(username).matches()) {
            return reject("FailedInvalidUsernameFormat", "That username is not valid.");
        }
        if (s.account(username) != null) {
            return reject("FailedUsernameTaken", "That username is taken.");
        }
        String emailResult = emailResult(s, email);
        if ("InvalidEmailFormat".equals(emailResult)) {
            return reject("FailedInvalidEmailFormat", "This email address is invalid.");
        }
        if ("FailedDuplicateEmail".equals(emailResult)) {
            return reject("FailedDuplicateEmail", "An account with this email address already exists.");
        }
        Object[] check = checkPassword(password, email, fullName, username);
        if (!"None".equals(check[0])) {
            return reject("FailedPasswordStrength", (String) check[3]);
        }
        LocalDate birthDate = null;
        int year = r.intParam("birthYear", 0);
        int month = r.intParam("birthMonth", 0);
        int day = r.intParam("birthDay", 0);
        if (year > 0 && month > 0 && day > 0) {
            try {
                birthDate = LocalDate.of(year, month, day);
            } catch (DateTimeException e) {
                return reject("Failed", "That birth date does not exist.");
            }
            LocalDate today = java.time.Instant.ofEpochMilli(s.now()).atZone(java.time.ZoneOffset.UTC).toLocalDate();
            if (java.time.Period.between(birthDate, today).getYears() < 13) {
                return reject("FailedAgeRestricted", "You are too young to sign up.");
            }
        }
        String externalId = r.param("externalId");
        String token = null;
        String secret = null;
        boolean thirdParty = provider != null && !"MySpace".equalsIgnoreCase(provider);
        if (thirdParty) {
            String[] decoded = decodeToken(r.param("token"));
            if (decoded == null) {
                return reject("FailedInvalidToken", "The sign-in token is not valid.");
            }
            token = decoded[0];
            secret = decoded[1];
            if ("Twitter".equalsIgnoreCase(provider) && twitter.userIdOf(token) != null) {
                externalId = twitter.userIdOf(token);
            }
            if (s.linkedAccount(provider, externalId, externalId == null ? token : null) != null) {
                return reject("externalmappingexists", "This " + provider + " account is already linked to another account.");
            }
        }
        State.Account account = s.createAccount(username, email, password, fullName);
        account.birthDate = birthDate;
        String gender = j.has("gender") && !j.get("gender").isJsonNull() ? j.get("gender").getAsString() : null;
        if (gender != null) {
            account.gender = gender;
        }
        if (thirdParty) {
            s.link(account, "Twitter".equalsIgnoreCase(provider) ? "Twitter" : "Facebook", externalId, token, secret);
        }
        return signedIn(s, account, json(obj()));
    }

    // ---------------------------------------------------------------- third parties

    private static Http.Reply thirdPartyLogin(State s, Http.Req r, State.Account linked) {
        if (linked == null) {
            return signedOut(s, r, json(obj()));
        }
        return signedIn(s, linked, json(obj()));
    }

    private static Http.Reply connectToken(State s, Http.Req r) {
        if (r.account == null) {
            return empty(401);
        }
        String token = "ms" + s.token(12);
        s.connectTokens.put(token, r.account.loginId);
        return json(obj("token", token));
    }

    private static Http.Reply connect(State s, Http.Req r, String provider, String externalId, String token, String secret) {
        Integer loginId = s.connectTokens.get(r.param("mstoken"));
        State.Account account = loginId == null ? null : s.accountByLoginId(loginId);
        if (account == null || token == null || token.isEmpty()) {
            return empty(401);
        }
        State.Account other = s.linkedAccount(provider, externalId, externalId == null ? token : null);
        if (other != null && other != account) {
            return json(409, obj("code", "externalmappingexists", "message", "Already linked to another account."));
        }
        s.link(account, provider, externalId, token, secret);
        return json(obj());
    }

    /**
     * The Facebook user an access token was issued for, as the service asks Facebook: the Facebook
     * stand-in's tokens read "fbtoken-<user id>-<random>". Null for any other token.
     */
    private static String facebookUserOf(String token) {
        Matcher matcher = FACEBOOK_TOKEN.matcher(token == null ? "" : token);
        return matcher.matches() ? matcher.group(1) : null;
    }

    /** The encoded token the app sends back at sign-up: the access token and secret, reversibly. */
    static String encodeToken(String token, String secret) {
        if (token == null) {
            return null;
        }
        String plain = token + "\n" + (secret == null ? "" : secret);
        return "enc." + Base64.getUrlEncoder().withoutPadding().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
    }

    /** {token, secret} of an encoded token; a plain token stands for itself. */
    static String[] decodeToken(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return null;
        }
        if (!encoded.startsWith("enc.")) {
            return new String[] { encoded, null };
        }
        try {
            String plain = new String(Base64.getUrlDecoder().decode(encoded.substring(4)), StandardCharsets.UTF_8);
            int newline = plain.indexOf('\n');
            String secret = plain.substring(newline + 1);
            return new String[] { plain.substring(0, newline), secret.isEmpty() ? null : secret };
        } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
            return null;
        }
    }

    private static Http.Reply linkedAccounts(State s, Http.Req r) {
        State.Account account = s.accountByProfileId(r.intParam("profileId", r.account == null ? 0 : r.account.profileId));
        if (account == null || r.account == null) {
            return empty(r.account == null ? 401 : 404);
        }
        List<Object> connections = new ArrayList<>();
        for (State.ExternalLink link : account.links) {
            connections.add(obj("provider", link.provider, "externalId", link.externalId, "loginId", account.loginId,
                    "createdDate", State.iso(link.createdAt)));
        }
        return json(obj("connections", connections));
    }

    // ---------------------------------------------------------------- counters, devices, places

    private static Http.Reply counters(State s, Http.Req r) {
        if (r.account == null) {
            return empty(401);
        }
        int conversations = 0;
        for (State.Conversation conversation : s.conversationsOf(r.account)) {
            if (s.unseenCount(conversation, r.account) > 0) {
                conversations++;
            }
        }
        int notifications = 0;
        for (State.Notification notification : s.notificationsOf(r.account)) {
            if (!notification.viewed) {
                notifications++;
            }
        }
        return json(obj("unseenMessagesQuantity", conversations, "unseenNotificationsQuantity", notifications));
    }

    private static Http.Reply saveDeviceToken(State s, Http.Req r) {
        if (r.account == null) {
            return empty(401);
        }
        String token = r.param("deviceToken");
        if (token == null || token.isEmpty()) {
            return empty(400);
        }
        State.DeviceToken deviceToken = s.registerDevice(r.account, token);
        deviceToken.type = r.intParam("deviceTokenType", 0);
        deviceToken.appVersion = r.param("appVersion");
        deviceToken.systemVersion = r.param("systemVersion");
        return json(obj());
    }

    /** The nearest place of places.json to {latitude, longitude}. */
    private static Http.Reply lookupLocation(Http.Req r) {
        String latitude = r.param("latitude");
        String longitude = r.param("longitude");
        if (latitude == null || longitude == null) {
            return empty(400);
        }
        double lat;
        double lon;
        try {
            lat = Math.toRadians(Double.parseDouble(latitude));
            lon = Math.toRadians(Double.parseDouble(longitude));
        } catch (NumberFormatException e) {
            return empty(400);
        }
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonElement element : Json.places()) {
            JsonObject place = element.getAsJsonObject();
            double placeLat = Math.toRadians(place.get("latitude").getAsDouble());
            double placeLon = Math.toRadians(place.get("longitude").getAsDouble());
            double a = Math.pow(Math.sin((placeLat - lat) / 2), 2)
                    + Math.cos(lat) * Math.cos(placeLat) * Math.pow(Math.sin((placeLon - lon) / 2), 2);
            double distance = 2 * Math.asin(Math.min(1, Math.sqrt(a)));
            if (distance < bestDistance) {
                bestDistance = distance;
                best = place;
            }
        }
        return json(best);
    }

    // ---------------------------------------------------------------- profile photo

    /** /upload/profile: multipart Photo (+ utoken, the session hash) becomes the profile image. */
    static Http.Reply uploadProfilePhoto(State s, Http.Req r) {
        if (r.account == null) {
            return empty(401);
        }
        Http.Part photo = r.files.get("Photo");
        if (photo == null || photo.bytes.length == 0) {
            return empty(400);
        }
        State.Media media = StreamApi.storeUpload(s, r, "Photo", photo, "jpg");
        r.account.profileImage = media;
        return json(obj("profileImageUrls", Json.imageUrls(media)));
    }
}
