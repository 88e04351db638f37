/*
 * Turns a CachingPolicy into OkHttp cache objects: a disk cache under the app cache directory, and
 * Cache-Control values for requests and responses. The request value depends on network
 * availability, checked at call time.
 */
package com.calvezo.app.util.okhttp;

import android.text.TextUtils;

import com.calvezo.app.CalveZoTV;
import com.calvezo.util.Log;
import com.calvezo.util.NetworkUtils;
import com.google.common.base.Preconditions;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;

class OkHttpCachingFactory {
	
	private static final String TAG = OkHttpCachingFactory.class.getName();
	
	public static Cache createFileSystemCache(CachingPolicy policy) {
		// The name must be non-empty and contain no separators, so the cache stays directly under
		// the app cache directory.
		Preconditions.checkArgument(checkDiskCacheDirectoryName(policy.getCacheDirectory()), "Directory name may not be empty or contain file path separators");
		Preconditions.checkArgument(policy.getCacheSize() > 0, "Cache size must be a positive non-zero value");	
		return new Cache(getDiskCacheDirectory(policy.getCacheDirectory()), policy.getCacheSize());
	}
	
	private static File getDiskCacheDirectory(String directoryName) {
		File dir = new File(CalveZoTV.getInstance().getCacheDir(), directoryName);
		// If the directory is missing, not a directory or not writable, mkdirs is tried; when it
		// fails, null is returned and passed straight to the Cache constructor.
		if (!dir.exists() || !dir.isDirectory() || !dir.canWrite()) {
			if (!dir.mkdirs()) {
				Log.w(TAG, "Failed to access disk cache directory " + dir + ". No disk caching can be commited inside this directory.");
				dir = null;
			}
		}
		return dir;
	}
	
	private static boolean checkDiskCacheDirectoryName(String name) {
		return !TextUtils.isEmpty(name) && !name.contains(File.separator);
	}
	
	public static CacheControl createCacheControlRequestHeader(CachingPolicy policy) {
		boolean isOffline = false;
		if (!NetworkUtils.isNetworkAvailable(CalveZoTV.getInstance())) {
			isOffline = true;
		}
		// Online with ttl 60 gives max-age=60, and offline with ttlOffline 3600 gives
		// max-stale=3600. Online with ttl 0, or offline with ttlOffline 0, falls back to
		// FORCE_NETWORK.
		return 
				(policy.getTtl() > 0 || isOffline) && (policy.getTtlOffline() > 0 || !isOffline)	
						? isOffline 
								? new CacheControl.Builder().maxStale(policy.getTtlOffline(), TimeUnit.SECONDS).build()
								: new CacheControl.Builder().maxAge(policy.getTtl(), TimeUnit.SECONDS).build()
						: CacheControl.FORCE_NETWORK;
	}
	
	public static CacheControl createCacheControlResponseHeader(CachingPolicy policy) {
		return new CacheControl.Builder().maxAge(policy.getTtl(), TimeUnit.SECONDS).build();
	}
}
