/*
 * Rewrites GET traffic so that the HTTP cache follows a CachingPolicy. Requests get a cache
 * directive chosen from the policy and the current connectivity. Successful responses without
 * Cache-Control get a max-age equal to the policy TTL. Other methods pass through unchanged.
 */
package com.calvezo.app.util.okhttp;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class CachingInterceptor implements Interceptor {

	private static final String HEADER_CACHE_CONTROL = "Cache-Control";
	
	private final CachingPolicy mCachingPolicy;
	private final CacheControl mCacheControlResponseHeader;

	public CachingInterceptor(CachingPolicy cachingPolicy) {
		this.mCachingPolicy = cachingPolicy;
		// The response header depends only on the policy, so it is built once here; the request
		// header is rebuilt on each call because it depends on connectivity.
		this.mCacheControlResponseHeader = OkHttpCachingFactory.createCacheControlResponseHeader(mCachingPolicy);
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		Response response;
		if (!request.method().equals("GET")) {
			// don't cache responses for non-GET methods
			response = chain.proceed(request);
		}
		else {
			CacheControl cacheControlRequestHeader = OkHttpCachingFactory.createCacheControlRequestHeader(mCachingPolicy);
			request = request.newBuilder().cacheControl(cacheControlRequestHeader).build();
			response = chain.proceed(request);
			if (response.code() == HttpURLConnection.HTTP_OK && response.headers(HEADER_CACHE_CONTROL).isEmpty()) {
				response = response.newBuilder().header(HEADER_CACHE_CONTROL, mCacheControlResponseHeader.toString()).build();
			}
		}
		return response;
	}
}
