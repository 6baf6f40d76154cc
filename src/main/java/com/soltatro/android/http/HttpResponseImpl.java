package com.soltatro.android.http;

import android.net.Uri;

import com.soltatro.android.json.JsonSerializer;

/**
 * Default implementation of HttpResponse.
 */

final class HttpResponseImpl implements HttpResponse {

    /**
     * The HTTP Url method.
     */
    private final String method;
    
    /**
     * The HTTP URL. 
     */
    private final Uri url;
    
    /**
     * The JSON serializer.
     */
    private final JsonSerializer serializer;
    
    /**
     * The HTTP status code.
     */
    private final int statusCode;
    
    /**
     * The HTTP response body.
     */
    private final String contents;
    
    /**
     * Creates a new instance with the given arguments.
     * 
     * @param serializer the result serializer.
     * @param method the HTTP method used to make the request.
     * @param url the HTTP url.
     * @param statusCode the HTTP status code.
     * @param contents the HTTP response body.
     */
    
    public HttpResponseImpl(
        JsonSerializer serializer,
        String method,
        Uri url,
        int statusCode, 
        String contents) {
        // Nothing is checked here, but assertSuccess passes method and url to HttpException, which
        // rejects null. A failing response built with either one null throws
        // IllegalArgumentException instead.
        this.method = method;
        this.url = url;
        this.serializer = serializer;
        this.statusCode = statusCode;
        this.contents = contents;
    }
    
    /**
     * Returns the HTTP status code of the response.
     * 
     * @return the HTTP status code of the response.
     */
    @Override
    public int getStatusCode() {
        return statusCode;
    }
    
    /**
     * Returns the response body.
     * 
     * @return the response body.
     */
    @Override
    public String getContents() {
        return contents;
    }
    
    /**
     * Returns the deserialized JSON representation of the response body.
     * 
     * @param objectClass the class of the JSON object.
     * @param <T> the type of the JSON object.
     * 
     * @return the deserialized JSON representation of the response body.
     */
    @Override
    public <T> T getJsonObject(Class<T> objectClass) {
        if (objectClass == null) {
            throw new IllegalArgumentException("The argument objectClass is required.");
        }
        
        // The body is passed to the serializer unchanged. This is the only use of the serializer.
        return serializer.fromJson(contents, objectClass);
    }
    
    /**
     * Indicates whether the response is successful or not.
     * 
     * @return {@code true} if the response status code implies that the response is successful, 
     * {@code false} otherwise.
     */
    
    @Override
    public boolean isSuccess() {
        // Everything below 400 counts as success, including 1xx, 3xx and zero or negative codes.
        // 399 succeeds and 400 fails.
        return statusCode < 400;
    }

    /**
     * Asserts that the response is a success and throws an exception if the response is not a success.
     */
    @Override
    public void assertSuccess() {
        // The exception carries the response body, so the body shows up in its message.
        if (!isSuccess()) {
            throw new HttpException(method, url, statusCode, contents);
        }
    }
    
    @Override
    public Uri getUrl() {
        return url;
    }

    @Override
    public String getMethod() {
        return method;
    }
    
}
