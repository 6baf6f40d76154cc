/*
 * Backend stand-in (test side): the request and reply types of the stand-in server. A request is
 * read once and its body parsed liberally, the way the app sends it: JSON (UTF-8 or ISO-8859-1,
 * also behind a duplicated or wrong Content-Type), form fields (a repeated name, name[] for lists),
 * multipart files, query parameters and cookies. A reply is a status, headers and bytes.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Http {

    static final Gson GSON = new Gson();

    private Http() {
    }

    /** One uploaded file of a multipart body. */
    static final class Part {
        String name;
        String fileName;
        String contentType;
        byte[] bytes;
    }

    /** A request as the handlers see it. */
    static final class Req {
        final String method;
        final String host;
        /** The decoded path, e.g. /ajax/account/signin. */
        final String path;
        final byte[] body;
        final List<String> contentTypes;
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final Map<String, List<String>> form = new LinkedHashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();
        final Map<String, String> cookies = new LinkedHashMap<>();
        final Map<String, String> headers = new LinkedHashMap<>();
        /** The body as JSON, or null when it is not JSON. */
        final JsonElement json;
        /** Set by the dispatcher when the session cookie names a signed-in account. */
        State.Account account;
        State.Session session;

        Req(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            // A path keeps its '+' (only form text turns it into a space).
            path = decode(exchange.getRequestURI().getRawPath().replace("+", "%2B"));
            body = readAll(exchange.getRequestBody());
            List<String> types = exchange.getRequestHeaders().get("Content-Type");
            contentTypes = types == null ? Collections.<String>emptyList() : types;
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                if (!header.getValue().isEmpty()) {
                    headers.put(header.getKey().toLowerCase(Locale.ROOT), header.getValue().get(0));
                }
            }
            parseUrlEncoded(exchange.getRequestURI().getRawQuery(), query);
            List<String> cookieHeaders = exchange.getRequestHeaders().get("Cookie");
            if (cookieHeaders != null) {
                for (String header : cookieHeaders) {
                    for (String pair : header.split(";")) {
                        int eq = pair.indexOf('=');
                        if (eq > 0) {
                            cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                        }
                    }
                }
            }
            String boundary = boundary();
            String text = text();
            String trimmed = text.trim();
            JsonElement parsed = null;
            if (boundary != null) {
                parseMultipart(boundary);
            } else if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
                try {
                    parsed = JsonParser.parseString(trimmed);
                } catch (RuntimeException e) {
                    parsed = null;
                }
            } else if (!trimmed.isEmpty()) {
                parseUrlEncoded(trimmed, form);
            }
            json = parsed;
        }

        /** The body as text: UTF-8 when it decodes, else ISO-8859-1 (the app's StringEntity default). */
        String text() {
            try {
                return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(body)).toString();
            } catch (CharacterCodingException e) {
                return new String(body, StandardCharsets.ISO_8859_1);
            }
        }

        JsonObject jsonObject() {
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }

        /** A JSON member as text, or a form or query field of that name. */
        String param(String name) {
            JsonObject object = jsonObject();
            if (object.has(name) && !object.get(name).isJsonNull()) {
                JsonElement value = object.get(name);
                return value.isJsonPrimitive() ? value.getAsString() : value.toString();
            }
            List<String> values = list(name);
            return values.isEmpty() ? null : values.get(0);
        }

        int intParam(String name, int fallback) {
            String value = param(name);
            if (value == null || value.isEmpty()) {
                return fallback;
            }
            try {
                return (int) Double.parseDouble(value);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** A list field: a JSON array or string, or form/query values sent as name, name[] or name[i]. */
        List<String> list(String name) {
            List<String> result = new ArrayList<>();
            JsonObject object = jsonObject();
            if (object.has(name)) {
                JsonElement value = object.get(name);
                if (value.isJsonArray()) {
                    for (JsonElement item : value.getAsJsonArray()) {
                        result.add(item.getAsString());
                    }
                } else if (!value.isJsonNull()) {
                    result.add(value.getAsString());
                }
                return result;
            }
            for (Map<String, List<String>> source : List.of(form, query)) {
                for (Map.Entry<String, List<String>> entry : source.entrySet()) {
                    String key = entry.getKey();
                    if (key.equals(name) || key.equals(name + "[]") || key.matches(java.util.regex.Pattern.quote(name) + "\\[\\d+\\]")) {
                        result.addAll(entry.getValue());
                    }
                }
            }
            return result;
        }

        private String boundary() {
            for (String type : contentTypes) {
                for (String piece : type.split(";")) {
                    piece = piece.trim();
                    if (piece.toLowerCase(Locale.ROOT).startsWith("boundary=") && type.toLowerCase(Locale.ROOT).contains("multipart")) {
                        return piece.substring("boundary=".length()).replace("\"", "");
                    }
                }
            }
            return null;
        }

        private void parseMultipart(String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int position = indexOf(body, delimiter, 0);
            while (position >= 0) {
                int start = position + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start = skipLineBreak(start);
                int next = indexOf(body, delimiter, start);
                if (next < 0) {
                    break;
                }
                int end = next;
                if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                    end -= 2;
                } else if (end >= 1 && body[end - 1] == '\n') {
                    end -= 1;
                }
                readPart(start, end);
                position = next;
            }
        }

        private void readPart(int start, int end) {
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int skip = 4;
            if (headerEnd < 0 || headerEnd > end) {
                headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
                skip = 2;
            }
            if (headerEnd < 0 || headerEnd > end) {
                return;
            }
            String headerText = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            for (String line : headerText.split("\r?\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    part.name = attribute(line, "name");
                    part.fileName = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            int dataStart = headerEnd + skip;
            part.bytes = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, end));
            if (part.name == null) {
                return;
            }
            if (part.fileName != null) {
                files.put(part.name, part);
            } else {
                form.computeIfAbsent(part.name, k -> new ArrayList<>()).add(new String(part.bytes, StandardCharsets.UTF_8));
            }
        }

        private int skipLineBreak(int index) {
            if (index < body.length && body[index] == '\r') {
                index++;
            }
            if (index < body.length && body[index] == '\n') {
                index++;
            }
            return index;
        }
    }

    /** A reply: status, content type, body and extra headers (e.g. Set-Cookie, Location). */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final List<String[]> headers = new ArrayList<>();

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        Reply header(String name, String value) {
            headers.add(new String[] { name, value });
            return this;
        }

        void send(HttpExchange exchange) throws IOException {
            for (String[] header : headers) {
                exchange.getResponseHeaders().add(header[0], header[1]);
            }
            if (contentType != null) {
                exchange.getResponseHeaders().set("Content-Type", contentType);
            }
            boolean empty = body == null || body.length == 0 || "HEAD".equals(exchange.getRequestMethod());
            exchange.sendResponseHeaders(status, empty ? -1 : body.length);
            if (!empty) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        }
    }

    static Reply json(Object value) {
        return json(200, value);
    }

    static Reply json(int status, Object value) {
        String text = value instanceof JsonElement ? value.toString() : GSON.toJson(value);
        return new Reply(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** A reply with no body; a 401 like this is what the app reads as bad credentials. */
    static Reply empty(int status) {
        return new Reply(status, null, new byte[0]);
    }

    static Reply text(int status, String contentType, String text) {
        return new Reply(status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    static Reply bytes(String contentType, byte[] bytes) {
        return new Reply(200, contentType, bytes);
    }

    /** A small ordered JSON object from name/value pairs; null values are left out when written. */
    static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    static void parseUrlEncoded(String text, Map<String, List<String>> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }

    static String decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    static String attribute(String header, String name) {
        java.util.regex.Matcher matcher = java.util.regex.Pattern
                .compile("(?i)(?:^|[;\\s])" + name + "=\"([^\"]*)\"").matcher(header);
        return matcher.find() ? matcher.group(1) : null;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
