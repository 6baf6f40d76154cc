package com.soltatro.android.http;

import android.net.Uri;

/**
 * Contains the details of an HTTP response.
 */

public interface HttpResponse {

    /**
     * Returns the HTTP status code of the response.
     * 
     * @return the HTTP status code of the response.
     */
    
    int getStatusCode();
    
    /**
     * Returns the response body.
     * 
     * @return the response body.
     */
    
    String getContents();
    
    /**
     * Returns the deserialized JSON representation of the response body.
     * 
     * @param objectClass the class of the JSON object.
     * 
     * @param <T> the type of the JSON object.
     * 
     * @return the deserialized JSON representation of the response body.
     */
    
    <T> T getJsonObject(Class<T> objectClass);
    
    /**
     * Indicates whether the response is successful or not.
     * 
     * @return {@code true} if the response status code implies that the response is successful, 
     * {@code false} otherwise.
     */
    
    boolean isSuccess();
    
    /**
     * Asserts that the response is a success and throws an exception if the response is not a success.
     * 
     * @throws HttpException if the response is not a success.
     */
    
    void assertSuccess();
    
    /**
     * Returns the url to which the request was sent.
     * 
     * @return the request url.
     */
    Uri getUrl();
    
    /**
     * Returns the HTTP method that was used to make the request.
     * 
     * @return the HTTP method.
     */
    String getMethod();
    
}
