/*
 * Glide module that makes Glide load URL images through an OkHttp client from OkHttpClientBuilder
 * with its defaults: no caching policy, no cookies, no authenticator, and logging level NONE.
 */
package com.calvezo.app.util.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.calvezo.app.util.okhttp.OkHttpClientBuilder;

import java.io.InputStream;

import okhttp3.OkHttpClient;

public class OkHttpGlideModule implements GlideModule {
	
	/**
	 * No builder options are changed, so Glide keeps its defaults.
	 */
	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
	}
	
	@Override
	public void registerComponents(Context context, com.bumptech.glide.Glide glide) {
		OkHttpClient client = new OkHttpClientBuilder()
				.build();
		OkHttpUrlLoader.Factory factory = new OkHttpUrlLoader.Factory(client);
		glide.register(GlideUrl.class, InputStream.class, factory);
	}
}
