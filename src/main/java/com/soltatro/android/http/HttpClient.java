package com.soltatro.android.http;

import android.net.Uri;

import com.soltatro.android.threading.Task;

import org.apache.http.HttpEntity;

/**
 * Provides methods for making HTTP requests and for serializing
 * responses.
 */
public interface HttpClient {

	/** 
	 * Makes an HTTP POST request to the given URL. 
	 * The entire response payload is read as a string. 
	 */
	Task<HttpResponse> post(Uri url);
	
	/** 
	 * Makes an HTTP POST request to the given URL with the given request parameters. 
	 * The entire response payload is read as a string. 
	 */
	Task<HttpResponse> post(Uri url, RequestParams params);
	
	
	/** 
	 * Makes an HTTP POST request to the given URL with the given request entity. 
	 * The entire response payload is read as a string. 
	 */
	Task<HttpResponse> post(Uri url, HttpEntity entity, String contentType);
	
	/** 
	 * Makes an HTTP GET request to the given URL. 
	 * The entire response payload is read as a string. 
	 */
	Task<HttpResponse> get(Uri url);
	
	/** 
	 * Makes an HTTP GET request to the given URL with the given request parameters. 
	 * The entire response payload is read as a string. 
	 */
	Task<HttpResponse> get(Uri url, RequestParams params);

}
