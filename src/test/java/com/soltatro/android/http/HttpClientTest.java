/*
 * Exercises HttpClientImpl's get and post methods (with a bare URL, with RequestParams, and with
 * an HttpEntity body) against a local NanoHTTPD server on a free port, whose serve method is
 * stubbed to return a canned 200 or 500 response. For 200 each test checks the returned
 * HttpResponse; for 500 it expects Apache's HttpResponseException. Every test then verifies
 * through the spy that exactly one request reached the server, with the expected path, method,
 * headers and parameters. setUp must build the server before initMocks so that the @Spy wraps that
 * instance, and tearDown stops it after each test.
 */
package com.soltatro.android.http;

import android.app.Application;
import android.net.Uri;

import com.soltatro.android.json.JsonSerializer;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MockHTTPD;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.testing.NetworkTestingUtil;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpResponseException;
import org.mockito.ArgumentMatcher;
import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;
import org.mockito.Spy;

/**
 * Tests the HttpClient.
 */
public class HttpClientTest extends MySpaceTestCase {
    
    /**
     * An HTTP server that run on HTTP.
     */
    @Spy
    private MockHTTPD httpServer;
    
    /**
     * The target http client.
     */
    
    private HttpClient target;
    
    /**
     * The http port.
     */
    
    private int port;
    
    /**
     * The [port-based] part of the url of the httpServer's Web service.
     */
    
    private String urlPrefix;
    
    /**
     * The payload of all test 200 responses.
     */
    
    private String payload200;
    
    /**
     * The content type of all test 200 responses.
     */
    
    private String contentType200;
    
    /**
     * The 200 response.
     */
    
    private NanoHTTPD.Response response200;
    
    /**
     * The payload of all test 500 responses.
     */
    
    private String payload500;
    
    /**
     * The content type of all test 500 responses.
     */
    
    private String contentType500;
    
    /**
     * The 500 response.
     */
    
    private NanoHTTPD.Response response500;
    
    /**
     * The object serializer.
     */
    @Mock
    private JsonSerializer serializer;
 
    /**
     * {@inheritDoc}
     */
    @Override
    protected void setUp() throws Exception {
        super.setUp();
        // The 200 body is plain text that the tests compare verbatim with getContents, so nothing
        // depends on what the characters are.
        payload200 = "eutahoeunsthap.nh,aseuhoeua";
        contentType200 = "text/plain";
        response200 = new NanoHTTPD.Response(NanoHTTPD.Response.Status.OK, contentType200, payload200);
        // The 500 body is typed as JSON, but the 500 tests never read it; they check only the
        // exception type and the request the server received.
        payload500 = "{xxx:123;yyy:\"abc\"}";
        contentType500 = "application/json";
        response500 = new NanoHTTPD.Response(NanoHTTPD.Response.Status.INTERNAL_ERROR, contentType500, payload500);
        port = NetworkTestingUtil.findFreeTcpPort();
        urlPrefix = "http://localhost:" + port;
        // This must come before initMocks: when a @Spy field already holds an object, Mockito
        // spies on that instance, so the server bound to this port is the one the tests stub and
        // verify.
        httpServer = new MockHTTPD(port);
        MockitoAnnotations.initMocks(this);
        // The spy, not the original object, is started, so incoming requests reach the stubbed
        // serve method and are recorded for verify.
        httpServer.start();
        // The mock serializer is never stubbed here, because these tests read only the status, the
        // raw body and the URL.
        target = new HttpClientImpl((Application)getContext().getApplicationContext(), serializer);
    }
 
    /**
     * {@inheritDoc}
     */
    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
        // Stopping the server after each test releases the port before the next setUp picks a new
        // one.
        httpServer.stop();
    }
    
    /**
     * Tests getting without parameters when the response is 200.
     */
    
    public void testGetWithURL200() {
        // doReturn is used because calling serve on a spy inside when(...) would run the real
        // method; the any matchers make every request receive response200.
        Mockito.doReturn(response200).when(httpServer).serve(Matchers.any(String.class),
            Matchers.any(NanoHTTPD.Method.class), 
            Matchers.any(Map.class), 
            Matchers.any(Map.class), 
            Matchers.any(Map.class));
        String path = "/abc/xyz";
        // The query a=a&b=b&c=c is part of the URL itself, so the server should see these three
        // parameters even though no RequestParams are passed.
        Uri url = Uri.parse(urlPrefix + path + "?a=a&b=b&c=c");
        HttpResponse response = target.get(url).getValue();
        assertEquals(200, response.getStatusCode());
        assertEquals(payload200, response.getContents());
        // getUrl must equal the URL exactly as given, query included.
        assertEquals(url, response.getUrl());
        // times(1) requires exactly one request. The path is matched as "/abc/xyz" without the
        // query, whose pairs arrive instead in the fourth map; the third and fifth maps are only
        // checked to be non-null.
        Mockito.verify(httpServer, Mockito.times(1))
            .serve(Matchers.eq(path), Matchers.eq(NanoHTTPD.Method.GET), Matchers.notNull(Map.class),
                    Matchers.argThat(new ArgumentMatcher<Map<String, String>>() {
                @Override
                public boolean matches(Object argument) {
                    @SuppressWarnings("unchecked")
                    Map<String, String> params = (Map<String, String>)argument;
                    // Each of the three query values must arrive decoded as its own entry; extra
                    // entries are allowed, since the matcher looks up only these keys.
                    return "a".equals(params.get("a")) &&
                        "b".equals(params.get("b")) &&
                        "c".equals(params.get("c"));
                }
            }), Matchers.notNull(Map.class));
    }
    
    /**
     * Tests getting without parameters when the response is 500.
     */
    
    public void testGetWithURL500() {
        // Same catch-all stub as the 200 test, but every request now gets the 500 response.
        Mockito.doReturn(response500).when(httpServer).serve(Matchers.any(String.class),
            Matchers.any(NanoHTTPD.Method.class), 
            Matchers.any(Map.class), 
            Matchers.any(Map.class), 
            Matchers.any(Map.class));
        String path = "/abc/xyz";
        Uri url = Uri.parse(urlPrefix + path + "?a=a&b=b&c=c");
        // The object returned by get is handed to Assertions.assertThrows, which expects Apache's
        // HttpResponseException for the 500 status; this package's HttpException is unrelated to
        // that type and would not match.
        Assertions.assertThrows(HttpResponseException.class, target.get(url));
        // Even though the request fails, the server must have been hit exactly once, so a 500 must
        // not cause a second request.
        Mockito.verify(httpServer, Mockito.times(1))
            .serve(Matchers.eq(path), Matchers.eq(NanoHTTPD.Method.GET), Matchers.notNull(Map.class),
                    Matchers.argThat(new ArgumentMatcher<Map<String, String>>() {
                @Override
                public boolean matches(Object argument) {
                    @SuppressWarnings("unchecked")
                    Map<String, String> params = (Map<String, String>)argument;
                    return "a".equals(params.get("a")) &&
                        "b".equals(params.get("b")) &&
                        "c".equals(params.get("c"));
                }
            }), Matchers.notNull(Map.class));
    }
    
    /**
     * Tests getting with parameters when the response is 200.
     */
    
    public void testGetWithURLAndParams200() {
        Mockito.doReturn(response200).when(httpServer).serve(Matchers.any(String.class),
            Matchers.any(NanoHTTPD.Method.class), 
            Matchers.any(Map.class), 
            Matchers.any(Map.class), 
            Matchers.any(Map.class));
        String path = "/abc/xyz";
        // RequestParams adds d=d on top of the three pairs already in the URL's query.
        RequestParams params = new RequestParams("d", "d");
        Uri url = Uri.parse(urlPrefix + path + "?a=a&b=b&c=c");
        HttpResponse response = target.get(url, params).getValue();
        assertEquals(200, response.getStatusCode());
        assertEquals(payload200, response.getContents());
        // Although d=d was also sent, getUrl must still equal the URL with only a, b and c, so the
        // response reports the URL as passed in rather than the one with the parameters added.
        assertEquals(url, response.getUrl());
        Mockito.verify(httpServer, Mockito.times(1))
            .serve(Matchers.eq(path), Matchers.eq(NanoHTTPD.Method.GET), Matchers.notNull(Map.class),
                    Matchers.argThat(new ArgumentMatcher<Map<String, String>>() {
                @Override
                public boolean matches(Object argument) {
                    @SuppressWarnings("unchecked")
                    Map<String, String> params = (Map<String, String>)argument;
                    // The URL's query and the RequestParams must reach the server as one parameter
                    // map holding all four entries.
                    return "a".equals(params.get("a")) &&
                        "b".equals(params.get("b")) &&
                        "c".equals(params.get("c")) &&
                        "d".equals(params.get("d"));
                }
            }), Matchers.notNull(Map.class));
    }
    
    /**
     * Tests getting with parameters when the response is 500.
     */
    
    public void testGetWithURLAndParams500() {
        Mockito.doReturn(response500).when(httpServer).serve(Matchers.any(String.class),
            Matchers.any(NanoHTTPD.Method.class), 
            Matchers.any(Map.class), 
            Matchers.any(Map.class), 
            Matchers.any(Map.class));
        String path = "/abc/xyz";
        Uri url = Uri.parse(urlPrefix + path + "?a=a&b=b&c=c");
        RequestParams params = new RequestParams("d", "d");
        // As in the 200 case, but the 500 status must surface as HttpResponseException.
        Assertions.assertThrows(HttpResponseException.class, target.get(url, params));
        Mockito.verify(httpServer, Mockito.times(1))
            .serve(Matchers.eq(path), Matchers.eq(NanoHTTPD.Method.GET), Matchers.notNull(Map.class),
                    Matchers.argThat(new ArgumentMatcher<Map<String, String>>() {
                @Override
                public boolean matches(Object argument) {
                    @SuppressWarnings("unchecked")
                    Map<String, String> params = (Map<String, String>)argument;
                    // The failed request must still have carried all four parameters.
                    return "a".equals(params.get("a")) &&
                        "b".equals(params.get("b")) &&
                        "c".equals(params.get("c")) &&
                        "d".equals(params.get("d"));
                }
            }), Matchers.notNull(Map.class));
    }
    
    /**
     * Tests posting without parameters when the response is 200.
     */
    
    public void testPostWithURL200() {
        Mockito.doReturn(response200).when(httpServer).serve(Matchers.any(String.class),
            Matchers.any(NanoHTTPD.Method.class), 
            Matchers.any(Map.class), 
            Matchers.any(Map.class), 
            Matchers.any(Map.class));
        String path = "/abc/xyz";
        Uri url = Uri.parse(urlPrefix + path + "?a=a&b=b&c=c");
        // A post with only a URL sends no explicit body; the URL's query must still reach the
        // server as parameters.
        HttpResponse response = target.post(url).getValue();
        assertEquals(200, response.getStatusCode());
        assertEquals(payload200, response.getContents());
        assertEquals(url, response.getUrl());
        // The same checks as for get, except that the method must be POST.
        Mockito.verify(httpServer, Mockito.times(1))
            .serve(Matchers.eq(path), Matchers.eq(NanoHTTPD.Method.POST), Matchers.notNull(Map.class),
                    Matchers.argThat(new ArgumentMatcher<Map<String, String>>() {
                @Override
                public boolean matches(Object argument) {
                    @SuppressWarnings("unchecked")
                    Map<String, String> parms = (Map<String, String>)argument;
                    return "a".equals(parms.get("a")) &&
                        "b".equals(parms.get("b")) &&
                        "c".equals(parms.get("c"));
                }
            }), Matchers.notNull(Map.class));
    }
    
    /**
     * Tests posting without parameters when the response is 500.
     */
    
    public void testPostWithURL500() {
        Mockito.doReturn(response500).when(httpServer).serve(Matchers.any(String.class),
            Matchers.any(NanoHTTPD.Method.class), 
            Matchers.any(Map.class), 
            Matchers.any(Map.class), 
            Matchers.any(Map.class));
        String path = "/abc/xyz";
        Uri url = Uri.parse(urlPrefix + path + "?a=a&b=b&c=c");
        // A failed post must surface as the same HttpResponseException type as a failed get.
        Assertions.assertThrows(HttpResponseException.class, target.post(url));
        Mockito.verify(httpServer, Mockito.times(1))
            .serve(Matchers.eq(path), Matchers.eq(NanoHTTPD.Method.POST), Matchers.notNull(Map.class),
                    Matchers.argThat(new ArgumentMatcher<Map<String, String>>() {
                @Override
                public boolean matches(Object argument) {
                    @SuppressWarnings("unchecked")
                    Map<String, String> params = (Map<String, String>)argument;
                    return "a".equals(params.get("a")) &&
                        "b".equals(params.get("b")) &&
                        "c".equals(params.get("c"));
                }
            }), Matchers.notNull(Map.class));
    }
    
    /**
     * Tests posting with parameters when the response is 200.
     */
    
    public void testPostWithURLAndParams200() {
        Mockito.doReturn(response200).when(httpServer).serve(Matchers.any(String.class),
            Matchers.any(NanoHTTPD.Method.class), 
            Matchers.any(Map.class), 
            Matchers.any(Map.class), 
            Matchers.any(Map.class));
        String path = "/abc/xyz";
        RequestParams params = new RequestParams("d", "d");
        Uri url = Uri.parse(urlPrefix + path + "?a=a&b=b&c=c");
        // The RequestParams d=d are sent with a POST this time.
        HttpResponse response = target.post(url, params).getValue();
        assertEquals(200, response.getStatusCode());
        assertEquals(payload200, response.getContents());
        assertEquals(url, response.getUrl());
        Mockito.verify(httpServer, Mockito.times(1))
            .serve(Matchers.eq(path), Matchers.eq(NanoHTTPD.Method.POST), Matchers.notNull(Map.class),
                    Matchers.argThat(new ArgumentMatcher<Map<String, String>>() {
                @Override
                public boolean matches(Object argument) {
                    @SuppressWarnings("unchecked")
                    Map<String, String> params = (Map<String, String>)argument;
                    // The matcher does not distinguish whether d arrived in the query or in a form
                    // body; it only requires that all four keys appear in the server's parameter
                    // map.
                    return "a".equals(params.get("a")) &&
                        "b".equals(params.get("b")) &&
                        "c".equals(params.get("c")) &&
                        "d".equals(params.get("d"));
                }
            }), Matchers.notNull(Map.class));
    }
    
    /**
     * Tests posting with parameters when the response is 500.
     */
    
    public void testPostWithURLAndParams500() {
        Mockito.doReturn(response500).when(httpServer).serve(Matchers.any(String.class),
            Matchers.any(NanoHTTPD.Method.class), 
            Matchers.any(Map.class), 
            Matchers.any(Map.class), 
            Matchers.any(Map.class));
        String path = "/abc/xyz";
        Uri url = Uri.parse(urlPrefix + path + "?a=a&b=b&c=c");
        RequestParams params = new RequestParams("d", "d");
        // Posting with parameters and getting a 500 must throw HttpResponseException.
        Assertions.assertThrows(HttpResponseException.class, target.post(url, params));
        Mockito.verify(httpServer, Mockito.times(1))
            .serve(Matchers.eq(path), Matchers.eq(NanoHTTPD.Method.POST), Matchers.notNull(Map.class),
                    Matchers.argThat(new ArgumentMatcher<Map<String, String>>() {
                @Override
                public boolean matches(Object argument) {
                    @SuppressWarnings("unchecked")
                    Map<String, String> params = (Map<String, String>)argument;
                    return "a".equals(params.get("a")) &&
                        "b".equals(params.get("b")) &&
                        "c".equals(params.get("c")) &&
                        "d".equals(params.get("d"));
                }
            }), Matchers.notNull(Map.class));
    }
    
    /**
     * Tests posting with an entity and no URL-encoded parameters when the response is 200.
     */
    
    public void testPostWithURLAndEntity200() {
        Mockito.doReturn(response200).when(httpServer).serve(Matchers.any(String.class),
            Matchers.any(NanoHTTPD.Method.class), 
            Matchers.any(Map.class), 
            Matchers.any(Map.class), 
            Matchers.any(Map.class));
        String path = "/abc/xyz";
        // A hand-built entity whose only source of bytes is writeTo; the other methods give the
        // client no content type, no encoding and no stream.
        HttpEntity entity = new HttpEntity() {
            
            /**
             * Writes down the content of this entity.
             */
            
            @Override
            public void writeTo(OutputStream outstream) throws IOException {
                // Closing the PrintWriter flushes its buffered characters into outstream; without
                // the close or a flush the text could stay in the writer and never be sent. The
                // close also closes outstream.
                PrintWriter writer = new PrintWriter(outstream);
                writer.write("{a:0;b:1}");
                writer.close();
            }
            
            /**
             * Indicates whether this entity depends on the original source of content.
             */
            
            @Override
            public boolean isStreaming() {
                // Not streaming: the entity is not reading from an outside source that could run
                // out.
                return false;
            }
            
            /**
             * Indicates whether this entity is repeatable.
             */
            
            @Override
            public boolean isRepeatable() {
                // Not repeatable: the content may be written only once, which is enough because
                // the test expects exactly one request.
                return false;
            }
            
            /**
             * Indicates whether content of this entity is chunked.
             */
            
            @Override
            public boolean isChunked() {
                // Not chunked, so with the fixed length below the body can be sent with a
                // Content-Length.
                return false;
            }
            
            /**
             * Obtains the Content-Type header, if known.
             */
            
            @Override
            public Header getContentType() {
                // No content type of its own, so the content-type header checked below can only
                // come from the "application/json" argument passed to post.
                return null;
            }
            
            /**
             * Returns the length of this entity.
             */
            @Override
            public long getContentLength() {
                // Nine characters, all ASCII, so nine bytes under UTF-8, matching what writeTo
                // emits.
                return "{a:0;b:1}".length();
            }
            
            /**
             * Obtains the Content-Encoding header, if known.
             */
            
            @Override
            public Header getContentEncoding() {
                // No content encoding is declared.
                return null;
            }
            
            /**
             * Creates a new InputStream object of the entity.
             */
            
            @Override
            public InputStream getContent() throws IOException, IllegalStateException {
                // getContent returns null, so the body text checked below can only come from
                // writeTo.
                return null;
            }
            
            /**
             * Consumes the content stream of this entity.
             */
            
            @Override
            public void consumeContent() throws IOException {
                // Intentionally empty
            }
        };
        Uri url = Uri.parse(urlPrefix + path + "?a=a&b=b&c=c");
        // The third argument is the content type that the client must send for this entity.
        HttpResponse response = target.post(url, entity, "application/json").getValue();
        assertEquals(200, response.getStatusCode());
        assertEquals(payload200, response.getContents());
        assertEquals(url, response.getUrl());
        // This time the third map, the request headers, gets its own matcher instead of only a
        // non-null check.
        Mockito.verify(httpServer, Mockito.times(1))
            .serve(Matchers.eq(path), Matchers.eq(NanoHTTPD.Method.POST), 
                    Matchers.argThat(new ArgumentMatcher<Map<String, String>>() {
                @Override
                public boolean matches(Object argument) {
                    @SuppressWarnings("unchecked")
                    Map<String, String> headers = (Map<String, String>)argument;
                    // Only the content-type entry is checked, under its lowercase name; other
                    // headers may be present.
                    return "application/json".equals(headers.get("content-type"));
                }
            }),
            Matchers.argThat(new ArgumentMatcher<Map<String, String>>() {
            @Override
            public boolean matches(Object argument) {
                @SuppressWarnings("unchecked")
                Map<String, String> body = (Map<String, String>)argument;
                // The URL's a, b and c must still arrive as parameters, and the entity text must
                // appear in the same map under the key "NanoHttpd.QUERY_STRING"; the fifth map is
                // only checked to be non-null.
                return "a".equals(body.get("a")) &&
                    "b".equals(body.get("b")) &&
                    "c".equals(body.get("c")) &&
                    "{a:0;b:1}".equals(body.get("NanoHttpd.QUERY_STRING"));
                
            }
        }), Matchers.notNull(Map.class));
    }
    
    /**
     * Tests posting with an entity and no URL-encoded parameters when the response is 500.
     */
    
    public void testPostWithURLAndEntity500() {
        // Every request gets the 500 response for the entity variant.
        Mockito.doReturn(response500).when(httpServer).serve(Matchers.any(String.class),
            Matchers.any(NanoHTTPD.Method.class), 
            Matchers.any(Map.class), 
            Matchers.any(Map.class), 
            Matchers.any(Map.class));
        String path = "/abc/xyz";
        // Same entity as in the 200 test: its bytes come only from writeTo.
        HttpEntity entity = new HttpEntity() {
            
            /**
             * Writes down the content of this entity.
             */
            
            @Override
            public void writeTo(OutputStream outstream) throws IOException {
                // As in the 200 test, the close flushes the text into outstream before it is
                // closed.
                PrintWriter writer = new PrintWriter(outstream);
                writer.write("{a:0;b:1}");
                writer.close();
            }
            
            /**
             * Indicates whether this entity depends on the original source of content.
             */
            
            @Override
            public boolean isStreaming() {
                return false;
            }
            
            /**
             * Indicates whether this entity is repeatable.
             */
            
            @Override
            public boolean isRepeatable() {
                // Not repeatable; a single write is enough because exactly one request is
                // expected.
                return false;
            }
            
            /**
             * Indicates whether content of this entity is chunked.
             */
            
            @Override
            public boolean isChunked() {
                return false;
            }
            
            /**
             * Obtains the Content-Type header, if known.
             */
            
            @Override
            public Header getContentType() {
                // With no content type here, the header must come from the argument passed to
                // post.
                return null;
            }
            
            /**
             * Returns the length of this entity.
             */
            @Override
            public long getContentLength() {
                // Nine bytes, matching the text written by writeTo.
                return "{a:0;b:1}".length();
            }
            
            /**
             * Obtains the Content-Encoding header, if known.
             */
            
            @Override
            public Header getContentEncoding() {
                return null;
            }
            
            /**
             * Creates a new InputStream object of the entity.
             */
            
            @Override
            public InputStream getContent() throws IOException, IllegalStateException {
                // With no stream available, the body can only be produced through writeTo.
                return null;
            }
            
            /**
             * Consumes the content stream of this entity.
             */
            
            @Override
            public void consumeContent() throws IOException {
                // Intentionally empty
            }
        };
        Uri url = Uri.parse(urlPrefix + path + "?a=a&b=b&c=c");
        // A 500 on an entity post must also surface as HttpResponseException.
        Assertions.assertThrows(HttpResponseException.class, target.post(url, entity, "application/json"));
        // The failed request must still carry the content-type header, the query parameters and
        // the entity text.
        Mockito.verify(httpServer, Mockito.times(1))
            .serve(Matchers.eq(path), Matchers.eq(NanoHTTPD.Method.POST), 
                    Matchers.argThat(new ArgumentMatcher<Map<String, String>>() {
                @Override
                public boolean matches(Object argument) {
                    @SuppressWarnings("unchecked")
                    Map<String, String> headers = (Map<String, String>)argument;
                    // Only the lowercase content-type entry is checked.
                    return "application/json".equals(headers.get("content-type"));
                }
            }),
            Matchers.argThat(new ArgumentMatcher<Map<String, String>>() {
                @Override
                public boolean matches(Object argument) {
                    @SuppressWarnings("unchecked")
                    Map<String, String> body = (Map<String, String>)argument;
                    // The query pairs and the entity text under "NanoHttpd.QUERY_STRING" must all
                    // be present in the parameter map.
                    return "a".equals(body.get("a")) &&
                        "b".equals(body.get("b")) &&
                        "c".equals(body.get("c")) &&
                        "{a:0;b:1}".equals(body.get("NanoHttpd.QUERY_STRING"));
                    
                }
            }), Matchers.notNull(Map.class));
    }
    
}
