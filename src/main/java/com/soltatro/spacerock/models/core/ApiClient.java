/*
 * Declares an HTTP client for one service. It holds a hash key that stands for the signed-in
 * state. Its callback-style get and post overloads report to an AsyncHttpResponseHandler. Its
 * Task-returning overloads, which include a JSON post and a delete, each yield an ApiResponse.
 */
package com.soltatro.spacerock.models.core;

import com.soltatro.android.http.AsyncHttpResponseHandler;
import com.soltatro.android.http.RequestParams;
import com.soltatro.android.threading.Task;

import org.apache.http.HttpEntity;

public interface ApiClient {
	
	void signOut();
	void setHashKey(String hashKey);
	String getHashKey();
	
	void post(String url, AsyncHttpResponseHandler responseHandler);
	void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler);
	void post(String relativeUrl, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler);
	
	void get(String url, AsyncHttpResponseHandler responseHandler);
	void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler);
	
	Task<ApiResponse> postJson(String relativePath, Object data);
	Task<ApiResponse> get(String relativePath);
	Task<ApiResponse> get(String relativePath, RequestParams params);
	Task<ApiResponse> post(String relativePath);
	Task<ApiResponse> post(String relativePath, RequestParams params);
	Task<ApiResponse> post(String relativePath, RequestParams params, String contentType);
	Task<ApiResponse> post(String relativePath, HttpEntity entity, String contentType);
	Task<ApiResponse> delete(String relativePath);
	
}
