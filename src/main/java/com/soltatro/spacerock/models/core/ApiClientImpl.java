/*
 * Sends requests to a service whose base URL comes from GlobalsProvider, through one
 * AsyncHttpClient that is given a PersistentCookieStore and Accept, User-Agent and hash headers.
 * Each relative path is resolved against the base URL before sending. The callback overloads pass
 * the caller's handler straight to the client. The Task overloads create a TaskCompletionSource,
 * wrap it in HttpHandler and return its Task, which HttpHandler later completes with an
 * ApiResponseImpl or an exception. signOut and setHashKey change the cookie and header state that
 * all later requests go through.
 */
package com.soltatro.spacerock.models.core;

import android.app.Application;
import android.content.res.Resources;
import android.net.Uri;

import com.google.inject.Inject;
import com.soltatro.android.http.AsyncHttpClient;
import com.soltatro.android.http.AsyncHttpResponseHandler;
import com.soltatro.android.http.HttpException;
import com.soltatro.android.http.PersistentCookieStore;
import com.soltatro.android.http.RequestParams;
import com.soltatro.android.json.JsonSerializer;
import com.soltatro.android.threading.Task;
import com.soltatro.android.threading.TaskCompletionSource;
import com.soltatro.spacerock.R;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

final class ApiClientImpl implements ApiClient {

	/**
	 * Matches a body that begins, after optional whitespace, with an object whose first key is
	 * "success" set to false. For example, { "success" : false, "error": "x" } matches, but
	 * {"id":1,"success":false} does not, because the key must come first; the \b keeps falseX from
	 * matching.
	 */
	private static final Pattern failureOn200Pattern;
	static {
		StringBuilder builder = new StringBuilder();
		builder.append("^");
		builder.append("\\s*");
		builder.append("\\{");
		builder.append("\\s*");
		builder.append("\\\"success\\\"");
		builder.append("\\s*:\\s*");
		builder.append("false\\b");
		failureOn200Pattern = Pattern.compile(builder.toString());
	}

	private final AsyncHttpClient httpClient;
	private final JsonSerializer serializer;
    /**
     * Null means signed out; the hash header then carries signedOutHash instead.
     */
    private String hashKey;
	private PersistentCookieStore myCookieStore = null;
	private final GlobalsProvider globalsProvider;
	private final String signedOutHash;
	private final Application application; 
	
	@Inject
	public ApiClientImpl(Application application, GlobalsProvider globalsProvider, Resources res, JsonSerializer serializer) {
		this.globalsProvider= globalsProvider;
		httpClient = new AsyncHttpClient();
		// This is the store that signOut clears, and the client gets it before any request is
		// made.
		myCookieStore =  new PersistentCookieStore(application);
		httpClient.setCookieStore(myCookieStore);
		this.signedOutHash= res.getString(R.string.signedout_hash);
		this.application= application;
		this.serializer= serializer;
		// Runs last because setHashKey(null) reads signedOutHash, which must already be assigned.
		initHeaders();
	}
	
	private void initHeaders() {
		httpClient.addHeader("Accept", "application/json");
		httpClient.addHeader("User-Agent", "Myspace Android 1.0");
		this.setHashKey(null);
	}

    public final void signOut() {
    	myCookieStore.clear();
        this.setHashKey(null);
    }

    /**
     * The header is always set: a null key sends the signedout_hash resource string, and any other
     * value is sent as given. The field keeps the raw value, so getHashKey returns null while
     * signed out, not signedOutHash.
     */
    public final void setHashKey(final String value) {
    	hashKey = value;
    	if(hashKey == null) {
    		httpClient.addHeader("hash", signedOutHash);
    	} else {
    		httpClient.addHeader("hash", value);
    	}
    }

    public final String getHashKey() {
    	return hashKey;
    }
    
	/**
	 * The callback overloads pass no context. These post variants declare application/json even
	 * with no body, and the caller's handler gets raw callbacks without HttpHandler's
	 * success:false check.
	 */
	public final void post(String url, AsyncHttpResponseHandler responseHandler) {
		httpClient.post(null, getAbsolutePath(url), null, (RequestParams) null, "application/json",
				responseHandler);
	}

	public final void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		httpClient.post(null, getAbsolutePath(url), null, params, "application/json", responseHandler);
	}
	
	public final void post(String relativeUrl, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler) {
		httpClient.post(null, getAbsolutePath(relativeUrl), entity, contentType, responseHandler);
	}

	public final void get(String url, AsyncHttpResponseHandler responseHandler) {
		httpClient.get(null, getAbsolutePath(url), null, responseHandler);
	}
	
	public final void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		httpClient.get(null, getAbsolutePath(url), params, responseHandler);
	}
	
	private String getAbsolutePath(String relativePath) {
		try {
			final URL absoluteUrl = new URL(globalsProvider.getServiceBaseUrl(), relativePath);
			return absoluteUrl.toString();
		} catch(final MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Bridges the client's callbacks to a TaskCompletionSource; method and url are kept only to
	 * build the HttpException or ApiResponseImpl.
	 */
	private static final class HttpHandler extends AsyncHttpResponseHandler {

		private final TaskCompletionSource<ApiResponse> completionSource;
		private final String url;
		private final String method;
		private final JsonSerializer serializer;
		
		public HttpHandler(JsonSerializer serializer, String method, String url, TaskCompletionSource<ApiResponse> completionSource) {
			super();
			this.method= method;
			this.url= url;
			this.completionSource= completionSource;
			this.serializer= serializer;
		}
		
		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			
			// A null body skips the pattern check and completes as a success.
			if(content != null && failureOn200Pattern.matcher(content).find()) {
				//Some endpoints return Http Status 200 on some failures.
				//We don't want to equate any call returning http status 200 as success, 
				//so look for special case json body indicator that success is false. 
				this.completionSource.setException(new HttpException(method, Uri.parse(url), statusCode, content));
			} else {
				this.completionSource.setValue(new ApiResponseImpl(this.serializer, method, url, statusCode, content));
			}
		}

		@Override
		public void onFailure(Throwable caughtException, String content) {
			super.onFailure(caughtException, content);
			//non-Exception throwables are wrapped in a RuntimeException
			if(caughtException instanceof Exception) {
				this.completionSource.setException((Exception) caughtException, content);
			} else {
				this.completionSource.setException(new RuntimeException(caughtException));
			}
		}
	}
	
	@Override
	public Task<ApiResponse> post(String relativePath) {
		// Created first so that the handler built below can complete it; its Task is what the
		// caller waits on.
		TaskCompletionSource<ApiResponse> completionSource= TaskCompletionSource.create(ApiResponse.class);
		
		String url= getAbsolutePath(relativePath);
		
		// Unlike the callback post, this passes null as the content type and the application as
		// the context.
		this.httpClient.post(this.application, url, null, (RequestParams)null, null, new HttpHandler (this.serializer, "POST", url, completionSource));
		
		return completionSource.getTask();
	}
	
	@Override
	public Task<ApiResponse> post(String relativePath, RequestParams params) {
		// The String cast selects the contentType overload, since a bare null would be ambiguous
		// with the handler overload; contentType stays null.
		return this.post(relativePath, params, (String) null);
	}
	
	public Task<ApiResponse> post(String relativePath, RequestParams params, String contentType) {
		TaskCompletionSource<ApiResponse> completionSource= TaskCompletionSource.create(ApiResponse.class);
		
		String url= getAbsolutePath(relativePath);
		
		this.httpClient.post(this.application, url, null, params, contentType, new HttpHandler (this.serializer, "POST", url, completionSource));
		
		return completionSource.getTask();
	}
	
	public Task<ApiResponse> post(String url, HttpEntity entity, String contentType) {
		TaskCompletionSource<ApiResponse> completionSource= TaskCompletionSource.create(ApiResponse.class);
		
		// The parameter is reassigned, so the handler records the absolute URL rather than the
		// relative one.
		url= getAbsolutePath(url);
		
	    this.httpClient.post(this.application, url, null, entity, contentType, new HttpHandler (this.serializer, "POST", url, completionSource) );
	    
	    return completionSource.getTask();
	}
	
	@Override
	public Task<ApiResponse> postJson(String relativePath, Object data) {
		HttpEntity entity= null;
		// The data is serialized before any request is sent, and a UTF-8 encoding failure becomes
		// a faulted Task rather than a thrown exception.
		String json= this.serializer.toJson(data);
		try {
			entity= new StringEntity(json, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return Task.getFaulted(ApiResponse.class, e);
		}
		
		// Goes through the HttpEntity post with application/json, so it gets the same
		// success:false check as the other Task methods.
		return this.post(relativePath, entity, "application/json");
	}

	@Override
	public Task<ApiResponse> get(String relativePath) {
		TaskCompletionSource<ApiResponse> completionSource= TaskCompletionSource.create(ApiResponse.class);
		
		String url= getAbsolutePath(relativePath);
		
		this.httpClient.get (this.application, url, new HttpHandler (this.serializer, "GET", url, completionSource));
		
		return completionSource.getTask();
	}
	
	@Override
	public Task<ApiResponse> get(String relativePath, RequestParams params) {
		TaskCompletionSource<ApiResponse> completionSource= TaskCompletionSource.create(ApiResponse.class);
		
		String url= getAbsolutePath(relativePath);
		
		this.httpClient.get(this.application, url, params, new HttpHandler (this.serializer, "GET", url, completionSource) );
		
		return completionSource.getTask();
	}

	@Override
	public Task<ApiResponse> delete(String url) {
		TaskCompletionSource<ApiResponse> completionSource= TaskCompletionSource.create(ApiResponse.class);
		
		url= getAbsolutePath(url);
		
		// DELETE sends no params or body; its result comes back through the same HttpHandler.
		this.httpClient.delete(this.application, url, new HttpHandler (this.serializer, "DELETE", url, completionSource));
		
		return completionSource.getTask();	
	}
}
