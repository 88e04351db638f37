/*
 * Collects optional settings through chained setters and turns them into an OkHttpClient in
 * build(). A non-null caching policy adds a disk cache, plus one CachingInterceptor instance at
 * both the application and the network level. Logging, cookie handling and an authenticator are
 * added only when set.
 */
package com.calvezo.app.util.okhttp;

import java.net.CookieHandler;

import okhttp3.Authenticator;
import okhttp3.Cache;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpClientBuilder {
	
	private boolean mAcceptCookies;
	private CachingPolicy mCachingPolicy;
	/**
	 * Defaults to NONE rather than null, so a logging interceptor is installed unless the level is
	 * set to null.
	 */
	private HttpLoggingInterceptor.Level mLogLevel = HttpLoggingInterceptor.Level.NONE;
	private Authenticator mAuthenticator;
	
	public OkHttpClient build() {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		if (mCachingPolicy != null) {
			// The cache is created first, so a bad directory name or size fails in Preconditions
			// before any interceptor is added.
			Cache cache = OkHttpCachingFactory.createFileSystemCache(mCachingPolicy);			
			CachingInterceptor cachingInterceptor = new CachingInterceptor(mCachingPolicy);
			// Added as a network interceptor so it sees real server responses and can add headers
			// before OkHttp stores them in the cache, and as an application interceptor so its
			// request cache control reaches the cache lookup.
			builder.addInterceptor(cachingInterceptor);
			builder.addNetworkInterceptor(cachingInterceptor);
			builder.cache(cache);
		}
		if (mLogLevel != null) {
			HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
			loggingInterceptor.setLevel(mLogLevel);
			builder.addNetworkInterceptor(loggingInterceptor);
		}
		if (mAcceptCookies) {
			// The jar wraps the default CookieHandler as it is at build time, so a later change to
			// the default does not reach this client.
			builder.cookieJar(new JavaNetCookieJar(CookieHandler.getDefault())); 
			builder.addNetworkInterceptor(new CookieInterceptor());
		}
		if (mAuthenticator != null) {
			builder.authenticator(mAuthenticator);	
		}
		
		return builder.build();
	}
	
	public OkHttpClientBuilder setAuthenticator(Authenticator authenticator) {
		this.mAuthenticator = authenticator;
		return this;
	}
	
	public OkHttpClientBuilder setCachingPolicy(CachingPolicy cachingPolicy) {
		this.mCachingPolicy = cachingPolicy;
		return this;
	}
	
	public OkHttpClientBuilder setLoggingLevel(HttpLoggingInterceptor.Level logLevel) {
		this.mLogLevel = logLevel;
		return this;
	}
	
	public OkHttpClientBuilder setAcceptCookies(boolean acceptCookies) {
		this.mAcceptCookies = acceptCookies;
		return this;
	}
	
}
