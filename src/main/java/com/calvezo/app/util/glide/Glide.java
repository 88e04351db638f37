/*
 * Wraps Glide's request manager factories so that every manager gets the same default options: a
 * placeholder and an error drawable, memory caching, source-only disk caching, and a signature
 * that changes once per day. The Context overload sends activities to their own overloads, so
 * those get lifecycle-bound managers; any other context goes to Glide's plain context form.
 */
package com.calvezo.app.util.glide;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.calvezo.app.R;

public class Glide {
		
	private static final int DISK_CACHE_VERSION = 1;
	private static final long DISK_CACHE_TTL_SECONDS = 86400L;
	
	public static RequestManager with(Context context) {
		// FragmentActivity is tested first because it is also an Activity; with the checks
		// reversed, the FragmentActivity overload would never be reached.
		if (context instanceof FragmentActivity) {
			return with((FragmentActivity) context);
		}
		if (context instanceof Activity) {
			return with((Activity) context);
		}
		return configure(com.bumptech.glide.Glide.with(context));
	}
	
	public static RequestManager with(Activity activity) {
		return configure(com.bumptech.glide.Glide.with(activity));
	}
	
	public static RequestManager with(FragmentActivity fragmentActivity) {
		return configure(com.bumptech.glide.Glide.with(fragmentActivity));
	}
	
	public static RequestManager with(Fragment fragmentSupport) {
		return configure(com.bumptech.glide.Glide.with(fragmentSupport));
	}
	
	public static RequestManager with(android.app.Fragment fragmentNative) {
		return configure(com.bumptech.glide.Glide.with(fragmentNative));
	}
	
	private static RequestManager configure(RequestManager requestManager) {
		// A new DefaultOptions instance is set on every call, so the signature is computed when
		// each request is built.
		requestManager.setDefaultOptions(new DefaultOptions());
		return requestManager;
	}
	
	public static void clear(ImageView view) {
		com.bumptech.glide.Glide.clear(view);
	}
	
	private static class DefaultOptions implements RequestManager.DefaultOptions {
		
		@Override
		public <T> void apply(GenericRequestBuilder<T, ?, ?, ?> requestBuilder) {
			//@formatter:off
			requestBuilder
			.signature(generateSignature())
			.placeholder(R.drawable.image_placeholder)
			.error(R.drawable.image_stub)
			.skipMemoryCache(false)
			.diskCacheStrategy(DiskCacheStrategy.SOURCE);		
			//@formatter:on
		}
		
		// changes once per TTL period, so cached images expire
		private StringSignature generateSignature() {
			// Example: at 172800 seconds since the epoch the bucket is 2, and the string
			// concatenation gives "12"; at 259200 it becomes "13", so cache keys from the earlier
			// day no longer match.
			return new StringSignature(DISK_CACHE_VERSION + String.valueOf(System.currentTimeMillis() / 1000L / DISK_CACHE_TTL_SECONDS));
		}
	}
}
