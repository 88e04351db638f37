/*
 * Extends DIDL-Lite XML generation so resources carrying a URI type get a sec:URIType attribute,
 * and declares the sec prefix on the root element so that attribute binds to a namespace.
 */
package com.calvezo.player.dlna.model.didl;

import org.fourthline.cling.support.contentdirectory.DIDLParser;
import org.fourthline.cling.support.model.DIDLContent;
import org.fourthline.cling.support.model.Res;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *  adds support for the sec: namespace
 */
public class DIDLParserExt extends DIDLParser {
	@Override
	protected void generateResource(Res resource, Document descriptor, Element itemEl) {
		// The base call must run first so the res element exists before the attribute is added.
		super.generateResource(resource, descriptor, itemEl);

		// Takes the first res element under the item; nothing is added when there is none or the
		// resource has no URI type.
		Element resEl = (Element)itemEl.getElementsByTagName("res").item(0);
		if (resEl != null) {
			if (resource instanceof ResExt) {
				ResExt resourceExt = (ResExt)resource;
				if (resourceExt.getUriType() != null)
					resEl.setAttribute("sec:URIType", resourceExt.getUriType().toString());
			}
		}
	}

	@Override
	protected void generateRoot(DIDLContent content, Document descriptor, boolean specVersion) {
		super.generateRoot(content, descriptor, specVersion);

		Element didlEl = (Element)descriptor.getElementsByTagNameNS("urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/", "DIDL-Lite").item(0);
		if (didlEl != null) {
			// Uses the reserved xmlns namespace so the DOM treats this as a prefix declaration,
			// not an ordinary attribute.
			didlEl.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:sec", "http://www.sec.co.kr/");
		}
	}
}
