/*
 * Backend stand-in (test side): finding people and music. People browse (discover/people: chart
 * type recommended or browse, age range, gender, role, paging), search/autocomplete over accounts
 * and the music data, and the radio endpoints (discoverradio, music/genres/featured,
 * charts/radiostations/{genreId}, music/radio/stations, music/radio, music/artists,
 * music/radio/buildstation) answered from music.json and the radio history in the state.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubs.server.Http.empty;
import static stubs.server.Http.json;
import static stubs.server.Http.obj;

final class DiscoverApi {

    private DiscoverApi() {
    }

    /** Routes under /ajax/; null when the path is not one of these. */
    static Http.Reply handle(State s, Http.Req r, String p) {
        switch (p) {
            case "discover/people":
                return people(s, r);
            case "search/autocomplete":
                return search(s, r);
            case "discoverradio":
                return json(obj("featuredGenres", Json.music().get("genres"), "featuredProfiles", featuredProfiles()));
            case "music/genres/featured":
                return json(Json.music().get("genres"));
            case "music/radio/stations":
                return stations(s, r);
            case "music/radio":
                return radio(s, r);
            case "music/artists":
                return artists(r);
            case "music/radio/buildstation":
                return buildStation(s, r);
            default:
                break;
        }
        if (p.startsWith("charts/radiostations/")) {
            int genreId;
            try {
                genreId = Integer.parseInt(p.substring("charts/radiostations/".length()));
            } catch (NumberFormatException e) {
                return empty(404);
            }
            List<Object> profiles = new ArrayList<>();
            for (JsonObject artist : artists()) {
                for (JsonElement genre : artist.getAsJsonArray("genreIds")) {
                    if (genre.getAsInt() == genreId) {
                        profiles.add(artistProfile(artist));
                    }
                }
            }
            return json(profiles);
        }
        return null;
    }

    // ---------------------------------------------------------------- people

    private static Http.Reply people(State s, Http.Req r) {
        State.Account viewer = r.account;
        String chart = r.param("chartType") == null ? "browse" : r.param("chartType").toLowerCase(Locale.ROOT);
        boolean recommended = "recommended".equals(chart);
        int start = Math.max(0, r.intParam("start", 0));
        int max = r.intParam("max", 10);
        int minAge = r.intParam("minAge", 0);
        int maxAge = r.intParam("maxAge", 0);
        int gender = r.intParam("gender", 0);
        String role = r.param("profileRole");
        long now = s.now();
        List<State.Account> matches = new ArrayList<>();
        for (State.Account account : s.accounts) {
            if (account == viewer || s.blocked(account, viewer)) {
                continue;
            }
            if (recommended && s.connected(viewer, account)) {
                continue;
            }
            int age = account.age(now);
            if (account.birthDate != null && (age < minAge || (maxAge > 0 && age > maxAge))) {
                continue;
            }
            if ((gender == 1 && !"Male".equals(account.gender)) || (gender == 2 && !"Female".equals(account.gender))) {
                continue;
            }
            if (role != null && !role.isEmpty() && !"None".equals(role) && !hasRole(account, role)) {
                continue;
            }
            matches.add(account);
        }
        if (recommended) {
            matches.sort((a, b) -> s.connectedTo(b.entityKey()).size() - s.connectedTo(a.entityKey()).size());
        } else {
            matches.sort((a, b) -> Long.compare(b.createdAt, a.createdAt));
        }
        List<Object> page = new ArrayList<>();
        for (int i = start; i < matches.size() && i < start + max; i++) {
            State.Account account = matches.get(i);
            Map<String, Object> profile = Json.connectionProfile(s, account, viewer);
            profile.put("details", Json.details(s, account, viewer));
            page.add(profile);
        }
        return json(page);
    }

    private static boolean hasRole(State.Account account, String role) {
        if (account.roles == null) {
            return false;
        }
        for (String own : account.roles.split(",")) {
            if (own.trim().equalsIgnoreCase(role)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- search

    private static Http.Reply search(State s, Http.Req r) {
        String query = r.param("q") == null ? "" : r.param("q").trim().toLowerCase(Locale.ROOT);
        int limit = Math.max(1, r.intParam("limit", 5));
        String type = r.param("type");
        Map<String, Object> results = obj();
        if (type == null || "people".equals(type)) {
            List<Object> people = new ArrayList<>();
            for (State.Account account : s.accounts) {
                if (people.size() < limit && !s.blocked(account, r.account)
                        && (contains(account.username, query) || contains(account.fullName, query))) {
                    people.add(Json.profile(s, account, r.account));
                }
            }
            results.put("people", people);
        }
        if (type == null || "artists".equals(type)) {
            List<Object> found = new ArrayList<>();
            for (JsonObject artist : artists()) {
                if (found.size() < limit && (contains(artist.get("name").getAsString(), query)
                        || contains(artist.get("artistUsername").getAsString(), query))) {
                    found.add(artist(artist));
                }
            }
            results.put("artists", found);
        }
        if (type == null || "albums".equals(type)) {
            results.put("albums", matching("albums", "title", query, limit));
        }
        if (type == null || "songs".equals(type)) {
            results.put("songs", matching("songs", "title", query, limit));
        }
        if (type == null || "videos".equals(type)) {
            results.put("videos", new ArrayList<>());
        }
        if (type == null) {
            results.put("mixtapes", new ArrayList<>());
        }
        return json(results);
    }

    private static boolean contains(String text, String query) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(query);
    }

    private static List<Object> matching(String collection, String field, String query, int limit) {
        List<Object> found = new ArrayList<>();
        for (JsonElement element : Json.music().getAsJsonArray(collection)) {
            JsonObject item = element.getAsJsonObject();
            if (found.size() < limit && (contains(item.get(field).getAsString(), query)
                    || contains(item.get("artistName").getAsString(), query))) {
                found.add(withImages(item));
            }
        }
        return found;
    }

    // ---------------------------------------------------------------- music

    static List<JsonObject> artists() {
        List<JsonObject> artists = new ArrayList<>();
        for (JsonElement element : Json.music().getAsJsonArray("artists")) {
            artists.add(element.getAsJsonObject());
        }
        return artists;
    }

    /** The artist by artist, profile or radio station entity key, or null. */
    static JsonObject artistByKey(String key) {
        for (JsonObject artist : artists()) {
            for (String field : new String[] { "entityKey", "profileEntityKey", "radioStationEntityKey", "artistUsername" }) {
                if (artist.get(field).getAsString().equalsIgnoreCase(key)) {
                    return artist;
                }
            }
        }
        return null;
    }

    /** A copy with "images" made from "imageUrl" (140 and 300 wide). */
    private static JsonObject withImages(JsonObject item) {
        JsonObject copy = item.deepCopy();
        JsonArray images = new JsonArray();
        for (int size : new int[] { 300, 140 }) {
            JsonObject image = new JsonObject();
            image.addProperty("name", size + "x" + size);
            image.addProperty("url", item.get("imageUrl").getAsString());
            image.addProperty("width", size);
            image.addProperty("height", size);
            images.add(image);
        }
        copy.add("images", images);
        copy.addProperty("isConnected", false);
        copy.addProperty("isReverseConnected", false);
        return copy;
    }

    private static JsonObject artist(JsonObject artist) {
        return withImages(artist);
    }

    private static Map<String, Object> artistProfile(JsonObject artist) {
        JsonObject images = withImages(artist);
        return obj("profileId", artist.get("profileId").getAsInt(), "entityKey", artist.get("profileEntityKey").getAsString(),
                "artistId", artist.get("artistId").getAsInt(), "username", artist.get("artistUsername").getAsString(),
                "fullName", artist.get("name").getAsString(), "roles", "Musician", "gender", "NotApplicable",
                "profileImageUrls", images.get("images"), "isConnected", false, "isReverseConnected", false);
    }

    private static List<Object> featuredProfiles() {
        List<Object> profiles = new ArrayList<>();
        for (JsonElement key : Json.music().getAsJsonArray("featuredArtists")) {
            JsonObject artist = artistByKey(key.getAsString());
            if (artist != null) {
                profiles.add(artistProfile(artist));
            }
        }
        return profiles;
    }

    private static Http.Reply artists(Http.Req r) {
        List<Object> found = new ArrayList<>();
        for (String key : r.list("ids")) {
            JsonObject artist = artistByKey(key);
            if (artist != null) {
                found.add(artist(artist));
            }
        }
        return json(obj("artists", found));
    }

    private static Http.Reply stations(State s, Http.Req r) {
        String key = r.param("entityKey");
        State.Account account = key == null ? r.account : s.account(key);
        if (account == null) {
            return empty(key == null ? 401 : 404);
        }
        List<State.RadioStation> stations = new ArrayList<>();
        for (State.RadioStation station : s.radioStations) {
            if (station.profileId == account.profileId) {
                stations.add(station);
            }
        }
        stations.sort((a, b) -> Long.compare(b.lastStarted, a.lastStarted));
        List<Object> history = new ArrayList<>();
        for (State.RadioStation station : stations) {
            JsonObject seed = artistByKey(station.firstSeed == null ? "" : station.firstSeed);
            history.add(obj("radioEntity", station.radioEntity, "radioStationId", station.stationId, "title", station.title,
                    "firstSeed", station.firstSeed, "lastStartedDateTimeOffset", State.iso(station.lastStarted),
                    "images", seed == null ? new JsonArray() : withImages(seed).get("images")));
        }
        return json(history);
    }

    /** Songs for a station: a genre's songs, an artist's and the artists near it, or a built station's seeds. */
    private static Http.Reply radio(State s, Http.Req r) {
        String entity = r.param("radioEntity");
        if (entity == null || entity.isEmpty()) {
            return empty(400);
        }
        int max = Math.max(1, r.intParam("max", 10));
        List<String> seeds = new ArrayList<>();
        String title = null;
        String genre = null;
        for (JsonElement element : Json.music().getAsJsonArray("genres")) {
            JsonObject candidate = element.getAsJsonObject();
            if (entity.equals(candidate.get("radioStationEntityKey").getAsString()) || entity.equals(candidate.get("entityKey").getAsString())) {
                genre = candidate.get("genreId").getAsString();
                title = candidate.get("name").getAsString() + " Radio";
            }
        }
        JsonObject artist = artistByKey(entity);
        State.RadioStation built = null;
        for (State.RadioStation station : s.radioStations) {
            if (station.radioEntity.equals(entity)) {
                built = station;
            }
        }
        if (artist != null) {
            seeds.add(artist.get("entityKey").getAsString());
            for (JsonElement near : artist.getAsJsonArray("associatedArtistEntityKeys")) {
                seeds.add(near.getAsString());
            }
            title = artist.get("name").getAsString() + " Radio";
        } else if (built != null) {
            seeds.add(built.firstSeed);
            title = built.title;
        }
        if (title == null) {
            return empty(404);
        }
        List<Object> songs = new ArrayList<>();
        for (JsonElement element : Json.music().getAsJsonArray("songs")) {
            JsonObject song = element.getAsJsonObject();
            JsonObject by = artistByKey("artist_" + song.get("artistId").getAsInt());
            boolean fits = genre != null ? genre.equals(song.get("genreId").getAsString())
                    : by != null && seeds.contains(by.get("entityKey").getAsString());
            if (fits && songs.size() < max) {
                songs.add(withImages(song));
            }
        }
        String firstSeed = seeds.isEmpty() ? null : seeds.get(0);
        JsonObject seedArtist = artistByKey(firstSeed == null ? "" : firstSeed);
        if (r.account != null) {
            s.startStation(r.account, entity, title, firstSeed);
        }
        return json(obj("radioEntity", entity, "skipsRemaining", 6, "nextStart", songs.size(), "allowSkips", true,
                "songs", songs, "station", obj("name", title, "title", title, "entityKey", entity, "firstSeedEntityKey", firstSeed,
                        "images", seedArtist == null ? new JsonArray() : withImages(seedArtist).get("images"))));
    }

    private static Http.Reply buildStation(State s, Http.Req r) {
        if (r.account == null) {
            return empty(401);
        }
        List<String> keys = r.list("artistEntityKeys");
        JsonObject first = keys.isEmpty() ? null : artistByKey(keys.get(0));
        if (first == null) {
            return json(obj("isRadioStationCreated", false));
        }
        String entity = "radiostation_custom_" + r.account.profileId + "_" + (s.radioStations.size() + 1);
        s.startStation(r.account, entity, first.get("name").getAsString() + " Radio", first.get("entityKey").getAsString());
        return json(obj("isRadioStationCreated", true));
    }
}
