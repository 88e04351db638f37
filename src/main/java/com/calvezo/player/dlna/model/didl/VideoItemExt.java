/*
 * Adds an album art URI to a video item, stored as the first UPNP ALBUM_ART_URI property. The
 * no-argument constructor sets the item's class to the plain video item class.
 */
package com.calvezo.player.dlna.model.didl;

import java.net.URI;

import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.Res;
import org.fourthline.cling.support.model.item.Item;
import org.fourthline.cling.support.model.item.VideoItem;

public class VideoItemExt extends VideoItem {
	public VideoItemExt() {
		setClazz(VideoItem.CLASS);
	}

	public VideoItemExt(Item other) {
		super(other);
	}

	public VideoItemExt(String id, String parentID, String title, String creator, URI artUri, Res... resource) {
		super(id, parentID, title, creator, resource);
		setArtUri(artUri);
	}

	public URI getArtUri() {
		return getFirstPropertyValue(DIDLObject.Property.UPNP.ALBUM_ART_URI.class);
	}

	public VideoItemExt setArtUri(URI artUri) {
		// Replaces any existing album art property instead of adding a second one.
		replaceFirstProperty(new DIDLObject.Property.UPNP.ALBUM_ART_URI(artUri));
		return this;
	}
}
