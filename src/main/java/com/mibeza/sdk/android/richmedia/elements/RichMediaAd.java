/*
 * Ad controller for rich-media ads that passes the ad data to AdController and keeps its config.
 * Requests and pause or release go to the superclass.
 */
package com.mibeza.sdk.android.richmedia.elements;

import android.app.Activity;

import com.mibeza.sdk.android.videoad.Ad;
import com.mibeza.sdk.android.videoad.AdConfig;
import com.mibeza.sdk.android.videoad.AdController;
import com.mibeza.sdk.android.videoad.AdData;
import com.mibeza.sdk.android.videoad.AdHost;

import java.util.List;

import org.apache.http.NameValuePair;

public class RichMediaAd extends AdController {
	private boolean started = false;
	private boolean loaded = false;
	AdConfig config;
	
	public RichMediaAd(AdHost.Listener listener, Activity activity, AdData adData) {
		// The AdData is cast to Ad, and null is passed as the fourth controller argument.
		super(listener, activity,(Ad) adData, null);
		config = adData.getConfig();
	}
	
	public void reset() {
	}

	@Override
	public void onAdComplete() {
	}

	/**
	 * Synchronized so concurrent saves of this ad through the inherited storage do not interleave.
	 */
	synchronized public void persist() {
		storage.save(this);
	}

	@Override
	public void resume() {
		if (!started) {
			started = true;
		}
	}

	public void sendRequest(String url, List<NameValuePair> params) {
		submitRequest(url, params);
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void release() {
		super.release();
	}
}
