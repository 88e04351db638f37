/*
 * Supplies the online and offline cache TTLs, the directory name and the cache size; NONE is null,
 * which OkHttpClientBuilder treats as no caching.
 */
package com.calvezo.app.util.okhttp;

public abstract class CachingPolicy {

	public static final CachingPolicy NONE = null;
	
	public abstract int getTtl();
	public abstract int getTtlOffline();
	public abstract String getCacheDirectory();
	public abstract long getCacheSize();
}
