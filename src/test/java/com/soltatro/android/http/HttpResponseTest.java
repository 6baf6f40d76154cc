package com.soltatro.android.http;

import android.net.Uri;

import com.soltatro.android.json.JsonSerializer;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

/**
 * Tests HttpResponse.
 */

public class HttpResponseTest extends MySpaceTestCase {

    /**
     * The serializer.
     */
    @Mock
    private JsonSerializer serializer;
    
    /**
     * The target of the tests.
     */
    private HttpResponse target200;
    
    /**
     * The target of the tests.
     */
    private HttpResponse target300;
    
    /**
     * The target of the tests.
     */
    private HttpResponse target400;
    
    /**
     * The target of the tests.
     */
    private HttpResponse target500;
    
    
    /**
     * The URL that is being tested.
     */
    private Uri uri;
    
    /**
     * The HTTP Method that is being tested.
     */
    private String method;

    /**
     * The contents that is being tested.
     */
    private String contents;
    /**
     * {@inheritDoc}
     */
    @Override
    protected void setUp() throws Exception {
        super.setUp();
        MockitoAnnotations.initMocks(this);
        // Any method string is accepted, since HttpResponseImpl does not check it.
        method = "euaeohus',.ph's";
        uri = Uri.parse("http://ehuaeaue/thshth");
        contents = "{prop0:123;prop1:\"abc\"}";
        // The four codes sit on both sides of the 400 boundary used by isSuccess.
        target200 = new HttpResponseImpl(serializer, method, uri, 200, contents);
        target300 = new HttpResponseImpl(serializer, method, uri, 300, contents);
        target400 = new HttpResponseImpl(serializer, method, uri, 400, contents);
        target500 = new HttpResponseImpl(serializer, method, uri, 500, contents);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }
    
    /**
     * Tests getStatusCode.
     */
    
    public void testGetStatusCOde() {
        assertEquals(200, target200.getStatusCode());
    }
    
    /**
     * Tests getContents.
     */
    
    public void testGetContents() {
        assertEquals(contents, target200.getContents());
    }
    
    /**
     * Tests getMethod.
     */
    
    public void testGetMethod() {
        assertEquals(method, target200.getMethod());
    }
    
    /**
     * Test getUrl.
     */
    
    public void testGetUrl() {
        assertEquals(uri, target200.getUrl());
    }
    
    /**
     * Tests isSuccess().
     */
    
    public void testIsSuccess() {
        assertTrue(target200.isSuccess());
        // A 300 response counts as a success, not a failure.
        assertTrue(target300.isSuccess());
        assertFalse(target400.isSuccess());
        assertFalse(target500.isSuccess());
    }
    
    /**
     * Tests assertSuccess.
     */
    
    public void testAssertSuccess() {
        target200.assertSuccess();
        target300.assertSuccess();
        // The Runnable keeps the expected exception inside assertThrows, so it does not end the
        // test.
        Assertions.assertThrows(HttpException.class, new Runnable() {
            @Override
            public void run() {
                target400.assertSuccess();
            }
        });
        Assertions.assertThrows(HttpException.class, new Runnable() {
            @Override
            public void run() {
                target500.assertSuccess();
            }
        });
    }
    
    /**
     * Tests getJsonObject.
     */
    
    public void testGetJsonObject() {
        JsonObject obj = new JsonObject();
        
        // The stub matches only this exact contents and class, so a successful match shows that
        // getJsonObject passes the body through unchanged.
        Mockito.doReturn(obj)
            .when(serializer)
            .fromJson(target200.getContents(), JsonObject.class);
        
        // assertSame shows the serializer's result is returned as is, not copied or wrapped.
        assertSame(obj, target200.getJsonObject(JsonObject.class));
        
        // The serializer is called exactly once per getJsonObject call.
        Mockito.verify(serializer, Mockito.times(1))
            .fromJson(target200.getContents(), JsonObject.class);
    }
    
    /**
     * Dummy [sample] json object.
     */
    
    private class JsonObject {
        
        /**
         * Sample property used for testing only.
         */
        
        @SuppressWarnings("unused")
        public int prop0;
        
        /**
         * Sample property used for testing only.
         */
        @SuppressWarnings("unused")
        public String prop1;
    }

}
