/*
 * Checks that an HttpException built from a method, URL, status code and body includes each of the
 * four in its getMessage text.
 */
package com.soltatro.android.http;

import android.net.Uri;

import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

/**
 * Tests HttpException.
 */

public class HttpExceptionTest extends MySpaceTestCase {
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void setUp() throws Exception {
        super.setUp();

    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }
    
    /**
     * Test the constructor and the getMessage method.
     */
    
    public void testConstructor() {
        // Any non-null text is accepted as the method, since the constructor rejects only a null
        // method or URL.
        String method = "ENUAHESUA";
        Uri uri = Uri.parse("http://xxx/yyy");
        int statusCode = 403;
        String contents = "euh'sn.hpusaeothuaesua";
        HttpException exception = new HttpException(method, uri, statusCode, contents);
        Assertions.assertContains(exception.getMessage(), method);
        Assertions.assertContains(exception.getMessage(), uri.toString());
        // The status appears as "403" through the %d format; assertContains checks substrings, not
        // the whole message.
        Assertions.assertContains(exception.getMessage(), Integer.toString(statusCode));
        Assertions.assertContains(exception.getMessage(), contents);
    }
}
