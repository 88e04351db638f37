/*
 * Adds an optional URI type to a DIDL resource. Constructors chain down to the four-argument form,
 * and a null type means the parser extension writes no sec:URIType attribute.
 */
package com.calvezo.player.dlna.model.didl;

import org.fourthline.cling.support.model.ProtocolInfo;
import org.fourthline.cling.support.model.Res;
import org.seamless.util.MimeType;

public class ResExt extends Res {
	protected UriType uriType;

	public ResExt() {}

	public ResExt(MimeType httpGetMimeType, Long size, String value) {
		this(new ProtocolInfo(httpGetMimeType), size, value);
	}

	public ResExt(ProtocolInfo protocolInfo, Long size, String value) {
		this(protocolInfo, size, value, null);
	}

	public ResExt(ProtocolInfo protocolInfo, Long size, String value, UriType uriType) {
		super(protocolInfo, size, value);
		this.uriType = uriType;
	}

	public UriType getUriType() {
		return uriType;
	}

	public void setUriType(UriType uriType) {
		this.uriType = uriType;
	}

	public enum UriType {
		PUBLIC("public"),
		PRIVATE("private");

		private String value;

		UriType(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		@Override
		public String toString() {
			return value;
		}
	}
}
