package com.soltatro.android.http;

import android.net.Uri;

import java.util.Locale;

/**
 * An exception that is thrown when an HTTP call fails.
 */

public final class HttpException extends RuntimeException {
    
    /**
     * The serial version of this class.  This is used for serialization.
     */
    
    private static final long serialVersionUID = 1L;
    
    /**
     * The HTTP url method.
     */
    
    private final String method;
    
    /**
     * The HTTP url.
     */
    
    private final Uri url;
    
    /**
     * The HTTP status code.
     */
    
    private final int statusCode;
    
    /**
     * The HTTP response contents.
     */
    
    private final String contents;
    
    /**
     * Creates a new exception with the given arguments.
     * 
     * @param method the HTTP method.
     * 
     * @param url the HTTP url.
     * 
     * @param statusCode the status code.
     * 
     * @param contents the response contents.
     */
    
    public HttpException(String method, Uri url, int statusCode, String contents) {
        // Only method and url are checked. Any status code is accepted, and contents may be null.
        if (method == null) {
            throw new IllegalArgumentException(
                "The argument method is required.");
        }
        if (url == null) {
            throw new IllegalArgumentException(
                "The argument url is required.");
        }
        
        this.method = method;
        this.url = url;
        this.statusCode = statusCode;
        this.contents = contents;
    }

    @Override
    public String getMessage() {
        return String.format(
            Locale.getDefault(),
            "The request %s %s failed with the status code %d, and the "
                + "following response body: %s",
            method, url, statusCode, String.valueOf(contents));
    }
    
}
