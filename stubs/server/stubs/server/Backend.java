/*
 * Backend stand-in (test side): the small working server the app talks to in tests and in the
 * start command. It serves HTTPS on 127.0.0.1:443 with the keystore named by the system property
 * stub.keystore (PKCS12, password changeit, alias stub) for the hosts the JVM maps to this machine
 * (stubs/hosts): service.example and alpha.service.example (the app's /ajax/, /upload/,
 * /beacon/v3, /media/ and /acra/report), api.twitter.com (TwitterApi) and the page hosts
 * site.example, social.example and soltatro.com. All answers come from the in-memory State.
 * Plain HTTP on 127.0.0.1:80 answers graph.facebook.com's /{id}/picture for the Facebook stand-in
 * user with that id.
 *
 * For tests: Backend.start() (idempotent, one server per JVM: a Robolectric sandbox of another
 * configuration, with its own copy of this class, stops the other copy's server and serves
 * instead), Backend.reset() between tests,
 * Backend.state() to read or arrange what the server holds, Backend.twitter() for the Twitter
 * side. main() runs it alone.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static stubs.server.Http.empty;
import static stubs.server.Http.json;
import static stubs.server.Http.obj;

public final class Backend {

    public static final int PORT = 443;
    public static final int GRAPH_PORT = 80;
    private static final Pattern GRAPH_PICTURE = Pattern.compile("/(\\d+)/picture");

    /** The system property holding the running server's stop action, whichever class loader started it. */
    private static final String ACTIVE = "stubs.server.Backend.stop";

    private static Backend running;

    private final HttpsServer server;
    private final HttpServer graph;
    private final TwitterApi twitter = new TwitterApi();
    private volatile State state;
    private final Runnable stop = this::stop;

    private Backend() throws Exception {
        String keystore = System.getProperty("stub.keystore");
        if (keystore == null) {
            throw new IllegalStateException("Set -Dstub.keystore to the stand-in server's PKCS12 keystore.");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        state = fresh();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 64);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::serve);
        graph = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), GRAPH_PORT), 16);
        graph.setExecutor(server.getExecutor());
        graph.createContext("/", Backend::serveGraph);
        // Started from a daemon thread, so the server's dispatcher thread is a daemon too and never
        // keeps a finished test run alive.
        Thread starter = new Thread(() -> {
            server.start();
            graph.start();
        }, "stub-server-start");
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    /** Starts the server once per JVM; later calls return the running one. */
    public static synchronized Backend start() {
        Object active = System.getProperties().get(ACTIVE);
        if (running == null || active != running.stop) {
            if (active instanceof Runnable) {
                ((Runnable) active).run();
            }
            try {
                running = new Backend();
                System.getProperties().put(ACTIVE, running.stop);
            } catch (Exception e) {
                throw new IllegalStateException("The stand-in server did not start on 127.0.0.1:" + PORT + " and :" + GRAPH_PORT, e);
            }
        }
        return running;
    }

    private void stop() {
        server.stop(0);
        graph.stop(0);
    }

    private static Backend running() {
        Backend backend = running;
        if (backend == null) {
            throw new IllegalStateException("Call Backend.start() first.");
        }
        return backend;
    }

    /** Forgets everything: accounts, sessions, posts, ..., Twitter users and tokens. */
    public static void reset() {
        Backend backend = running();
        backend.state = fresh();
        backend.twitter.reset();
    }

    /** What the server holds now (a new object after each reset). */
    public static State state() {
        return running().state;
    }

    public static TwitterApi twitter() {
        return running().twitter;
    }

    private static State fresh() {
        State state = new State();
        for (int i = 1; i <= 3; i++) {
            state.generated.add("cover" + i + ".jpg");
        }
        Matcher media = Pattern.compile(Pattern.quote(Json.BASE + "/media/") + "([^\"]+\\.(?:jpg|png))").matcher(Json.music().toString());
        while (media.find()) {
            state.generated.add(media.group(1));
        }
        return state;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Backend stand-in serving https://127.0.0.1:" + PORT
                + " for service.example, alpha.service.example, api.twitter.com, site.example, social.example, soltatro.com"
                + " and http://127.0.0.1:" + GRAPH_PORT + " for graph.facebook.com");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- dispatch

    private void serve(HttpExchange exchange) throws IOException {
        Http.Reply reply;
        try {
            Http.Req request = new Http.Req(exchange);
            if ("api.twitter.com".equals(request.host)) {
                reply = twitter.handle(request);
            } else if (request.host.endsWith("site.example") || request.host.endsWith("social.example")
                    || request.host.endsWith("soltatro.com")) {
                reply = page(request);
            } else {
                State current = state;
                synchronized (current) {
                    reply = service(current, request);
                }
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            reply = Http.text(500, "text/plain; charset=utf-8", "Stand-in server error: " + e);
        }
        (reply == null ? empty(404) : reply).send(exchange);
    }

    /** Facebook's profile pictures: one generated picture per user id. */
    private static void serveGraph(HttpExchange exchange) throws IOException {
        Matcher picture = GRAPH_PICTURE.matcher(exchange.getRequestURI().getPath());
        boolean graphHost = "graph.facebook.com".equals(new Http.Req(exchange).host);
        (graphHost && picture.matches() ? Http.bytes("image/jpeg", picture("facebook" + picture.group(1), "jpg", 200, 200))
                : empty(404)).send(exchange);
    }

    private Http.Reply service(State s, Http.Req r) {
        State.Session session = s.sessions.get(r.cookies.get(AccountApi.COOKIE));
        if (session == null && r.param("utoken") != null) {
            for (State.Session candidate : s.sessions.values()) {
                if (candidate.hash.equals(r.param("utoken"))) {
                    session = candidate;
                }
            }
        }
        if (session != null) {
            r.session = session;
            r.account = s.accountByLoginId(session.loginId);
            if (r.account != null) {
                r.account.lastSeen = s.now();
            }
        }
        String path = r.path;
        if (path.startsWith("/ajax/") && s.unavailable) {
            return Http.text(503, "text/plain; charset=utf-8", "Service Unavailable");
        }
        if (path.startsWith("/ajax/")) {
            String p = path.substring("/ajax/".length());
            while (p.endsWith("/")) {
                p = p.substring(0, p.length() - 1);
            }
            Http.Reply reply = AccountApi.handle(s, twitter, r, p);
            if (reply == null) {
                reply = StreamApi.handle(s, r, p);
            }
            if (reply == null) {
                reply = MessagesApi.handle(s, r, p);
            }
            if (reply == null) {
                reply = DiscoverApi.handle(s, r, p);
            }
            return reply;
        }
        switch (path) {
            case "/upload/profile":
                return AccountApi.uploadProfilePhoto(s, r);
            case "/upload/stream":
                return StreamApi.upload(s, r, false);
            case "/upload/stream/animated":
                return StreamApi.upload(s, r, true);
            case "/beacon/v3": {
                State.Beacon beacon = new State.Beacon();
                beacon.fields = r.jsonObject();
                beacon.profileId = r.account == null ? 0 : r.account.profileId;
                beacon.time = s.now();
                s.beacons.add(beacon);
                return json(obj("ok", true, "statusCode", 200));
            }
            case "/acra/report": {
                State.AcraReport report = new State.AcraReport();
                report.method = r.method;
                report.contentType = r.contentTypes.isEmpty() ? null : r.contentTypes.get(0);
                report.fields = r.form;
                report.body = r.text();
                report.time = s.now();
                s.acraReports.add(report);
                return Http.text(200, "text/plain; charset=utf-8", "OK");
            }
            default:
                break;
        }
        if (path.startsWith("/media/")) {
            String id = path.substring("/media/".length());
            State.Media media = s.media.get(id);
            if (media == null && s.generated.contains(id)) {
                String format = id.endsWith(".png") ? "png" : "jpg";
                media = s.storeMedia(id, StreamApi.contentTypeOf(format), picture(id, format, 600, 400));
            }
            return media == null ? empty(404) : Http.bytes(media.contentType, media.bytes);
        }
        return null;
    }

    /** The web pages the app opens: privacy and terms pages, and the forgotten-password page. */
    private static Http.Reply page(Http.Req r) {
        String name = r.path.replaceAll("^/(pages/)?", "").replaceAll("/.*$", "");
        if (name.isEmpty()) {
            return empty(404);
        }
        String title = Character.toUpperCase(name.charAt(0)) + name.substring(1).replace('-', ' ');
        String body = "forgotpassword".equals(name)
                ? "<p>Enter the email address of your account.</p><form method=\"post\"><input name=\"email\"/>"
                        + "<button type=\"submit\">Send</button></form>"
                : "<p>" + title + " of " + r.host + ".</p>";
        if ("POST".equals(r.method)) {
            body = "<p>If an account uses that address, we sent it a link.</p>";
        }
        return Http.text(200, "text/html; charset=utf-8", "<html><head><title>" + title + "</title></head><body><h1>" + title
                + "</h1>" + body + "</body></html>");
    }

    /** A generated picture (a two-colour gradient chosen by the name), for media that has no upload. */
    public static byte[] picture(String seed, String format, int width, int height) {
        int hash = seed.hashCode();
        Color from = new Color((hash & 0x7f) + 64, ((hash >> 8) & 0x7f) + 64, ((hash >> 16) & 0x7f) + 64);
        Color to = new Color(255 - from.getRed() / 2, 255 - from.getGreen() / 2, 255 - from.getBlue() / 2);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setPaint(new GradientPaint(0, 0, from, width, height, to));
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, format, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
