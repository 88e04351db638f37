/*
 * Collects the fields of one video item and its single resource, then create builds a VideoItemExt
 * holding one ResExt. The constructor requires id, URI, size and protocol info; title, creator,
 * art URI and URI type stay null unless set.
 */
package com.calvezo.player.dlna.model.didl;

import java.net.URI;

import org.fourthline.cling.support.model.ProtocolInfo;
import org.fourthline.cling.support.model.Res;

public class VideoItemBuilder {
	private String mId;
	private String mUri;
	/**
	 * Boxed to Long when the resource is built, so a resource size is always present.
	 */
	private long mSize;
	private ProtocolInfo mProtocolInfo;
	private String mTitle;
	private String mCreator;
	private URI mArtUri;
	private ResExt.UriType mUriType;

	public VideoItemBuilder(String id, String url, long size, ProtocolInfo protocolInfo) {
		setId(id);
		setUri(url);
		setSize(size);
		setProtocolInfo(protocolInfo);
	}

	public VideoItemBuilder setId(String id) {
		mId = id;
		return this;
	}

	public VideoItemBuilder setUri(String uri) {
		mUri = uri;
		return this;
	}

	public VideoItemBuilder setSize(long size) {
		mSize = size;
		return this;
	}

	public VideoItemBuilder setProtocolInfo(ProtocolInfo protocolInfo) {
		mProtocolInfo = protocolInfo;
		return this;
	}

	public VideoItemBuilder setTitle(String title) {
		mTitle = title;
		return this;
	}

	public VideoItemBuilder setCreator(String creator) {
		mCreator = creator;
		return this;
	}

	public VideoItemBuilder setArtUri(URI artUri) {
		mArtUri = artUri;
		return this;
	}

	public VideoItemBuilder setUriType(ResExt.UriType uriType) {
		mUriType = uriType;
		return this;
	}

	private Res createResource() {
		return new ResExt(mProtocolInfo, mSize, mUri, mUriType);
	}

	public VideoItemExt create() {
		// The parent ID is always "0"; each call creates a new item and a new resource.
		return new VideoItemExt(mId, "0", mTitle, mCreator, mArtUri, createResource());
	}
}
