/*
 * An immutable closed caption track of a title. It holds a language, a profile and a caption file
 * location; the location is read from closedCaptionAssetLocation and returned by getUrl.
 */
package com.calvezo.app.api.model.premium.title;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClosedCaption implements Serializable {
	@SerializedName("language")
	private final String mLanguage;

	@SerializedName("profile")
	private final String mProfile;

	@SerializedName("closedCaptionAssetLocation")
	private final String mUrl;

	public ClosedCaption(String language, String profile, String url) {
		mLanguage = language;
		mProfile = profile;
		mUrl = url;
	}

	public String getLanguage() {
		return mLanguage;
	}

	public String getProfile() {
		return mProfile;
	}

	public String getUrl() {
		return mUrl;
	}
}
