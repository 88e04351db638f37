/*
 * Describes one HTTP call for HttpClient2: method, URL, query or form params, headers, raw body,
 * timeout and cache settings, plus the listener that receives responses. The client stores its
 * FutureTask here through setFuture. cancel and abort then set the cancelled flag, which makes
 * addHeaderResponse drop later responses, and interrupt that task. Requests start with an 8000 ms
 * timeout unless AdLog.adStartTimeoutMs is positive.
 */
package com.mibeza.sdk.android.http;

import com.mibeza.sdk.android.richmedia.RichMediaUtils;
import com.mibeza.sdk.android.videoad.AdLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class HttpRequest {

	public enum HttpMethod { GET, POST, HEAD };
	
	public interface ResponseListener {
		public void onResponse(HttpResponse2 response);
	}
	
	/**
	 * This default listener ignores responses, so addHeaderResponse needs no null check for
	 * requests built without a listener.
	 */
	private static ResponseListener NO_OP_LISTENER = new ResponseListener() {
		
		@Override
		public void onResponse(HttpResponse2 response) {
			
		}
	};

	public static class NameValue {
		NameValue(String name, String value) {
			this.name = name;
			
			// Null values become "", so the encoding and header code never see null.
			if (value == null)
				this.value = "";
			else
				this.value = value;
		}
		String name, value;
	}

	private ResponseListener listener;
	private ArrayList<NameValue> params;
	private ArrayList<NameValue> headers;
	private String url;
	private String body;
	private long timeoutMs;
	private HttpMethod method;
	private boolean cancelled;
	private Future<HttpResponse2> future;
	private boolean useCache;
	private int cacheMode;
	private boolean sendTextPlain;
	
	public List<NameValue> getHeaders() {
		return headers;
	}

	public void setCacheMode(int cacheMode, boolean useCache) {
		this.cacheMode = cacheMode;
		this.useCache = useCache;
	}

	/**
	 * Called once with the final response or, when streaming, once per read chunk.
	 */
	public void addHeaderResponse(HttpResponse2 response) {
		if (cancelled)
			return;
		
		listener.onResponse(response);
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void addHeader(String name, String value) {
		headers.add(new NameValue(name, value));
	}

	public HttpRequest(HttpMethod method, String url) {
		this(method, url, NO_OP_LISTENER);
	}

	public HttpRequest(HttpMethod method, String url, ResponseListener listener) {
		this.url = url;
		this.listener = listener;
		this.method = method;
		this.headers = new ArrayList<HttpRequest.NameValue>();
		this.params = new ArrayList<HttpRequest.NameValue>();
		this.body = "";
		this.timeoutMs = 8000;
		this.cancelled = false;
		this.future = null;
		this.useCache = false;
		this.cacheMode = RichMediaUtils.defaultCacheMode;
		// Text/plain is on by default; configureConnection then sets that Content-Type with
		// ISO-8859-1.
		this.sendTextPlain = true;

		applyPreconfiguredTimeout();
	}

	public HttpRequest (String url, ResponseListener listener) {
		this(HttpMethod.GET, url, listener);
	}

	public HttpRequest(String url) {
		this(HttpMethod.GET, url, NO_OP_LISTENER);
	}

	private void applyPreconfiguredTimeout() {
		// Only a positive global value overrides the default; 0 or a negative value keeps 8000 ms.
		if (AdLog.adStartTimeoutMs > 0) {
			this.timeoutMs = AdLog.adStartTimeoutMs;
			AdLog.d("Use preconfig set http req ad_start time out ms : " + AdLog.adStartTimeoutMs);
		}
	}

	public void setFuture(Future<HttpResponse2> future) {
		this.future = future;
	}

	public void setSendTextPlain(boolean b) {
		this.sendTextPlain = b;
	}

	public List<NameValue> getParams() {
		return params;
	}
	
	public void addParam(String name, String value) {
		params.add(new NameValue(name, value));
	}
	
	public String getBody() {
		return body;
	}
	
	HttpMethod getMethod() {
		return method;
	}
	
	public String getUrl() {
		return url;
	}
	
	public long getTimeoutMs() {
		return timeoutMs;
	}

	public void cancel() {
		abort();
	}

	/**
	 * setFuture must have been called first, because the future is used without a check;
	 * cancel(true) interrupts the worker running performRequest.
	 */
	public void abort() {
		cancelled = true;
		future.cancel(true);
	}

	boolean shouldSendTextPlain() {
		return sendTextPlain;
	}

	public boolean isUseCache() {
		return useCache;
	}

	public int getCacheMode() {
		return cacheMode;
	}
}
