// Stand-in for Cling 2.0 support's org.fourthline.cling.support.contentdirectory.DIDLParser: writes
// DIDL-Lite XML (items with their properties and resources) through a DOM document.
package org.fourthline.cling.support.contentdirectory;

import org.fourthline.cling.support.model.DIDLContent;
import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.Res;
import org.fourthline.cling.support.model.item.Item;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class DIDLParser {
    public static final String NAMESPACE_URI = "urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/";
    public static final String DC_NAMESPACE_URI = "http://purl.org/dc/elements/1.1/";
    public static final String UPNP_NAMESPACE_URI = "urn:schemas-upnp-org:metadata-1-0/upnp/";
    private static final String XMLNS_NAMESPACE_URI = "http://www.w3.org/2000/xmlns/";

    public String generate(DIDLContent content) throws Exception {
        return generate(content, false);
    }

    public String generate(DIDLContent content, boolean nestedItems) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().newDocument();
        generateRoot(content, document, nestedItems);

        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter out = new StringWriter();
        transformer.transform(new DOMSource(document), new StreamResult(out));
        return out.toString();
    }

    protected void generateRoot(DIDLContent content, Document descriptor, boolean nestedItems) {
        Element root = descriptor.createElementNS(NAMESPACE_URI, "DIDL-Lite");
        descriptor.appendChild(root);
        root.setAttributeNS(XMLNS_NAMESPACE_URI, "xmlns:upnp", UPNP_NAMESPACE_URI);
        root.setAttributeNS(XMLNS_NAMESPACE_URI, "xmlns:dc", DC_NAMESPACE_URI);
        // nestedItems is ignored and only the content's items are written, unlike Cling, which
        // also writes containers and, when nestedItems is true, puts their items inside them.
        for (Item item : content.getItems()) {
            generateItem(item, descriptor, root);
        }
    }

    protected void generateItem(Item item, Document descriptor, Element parent) {
        if (item.getId() == null || item.getTitle() == null || item.getClazz() == null) {
            throw new IllegalArgumentException("Item needs an id, a title and a class");
        }
        Element itemEl = descriptor.createElementNS(NAMESPACE_URI, "item");
        parent.appendChild(itemEl);
        itemEl.setAttribute("id", item.getId());
        itemEl.setAttribute("parentID", item.getParentID() == null ? "-1" : item.getParentID());
        itemEl.setAttribute("restricted", item.isRestricted() ? "1" : "0");
        appendText(descriptor, itemEl, DC_NAMESPACE_URI, "dc:title", item.getTitle());
        appendText(descriptor, itemEl, DC_NAMESPACE_URI, "dc:creator", item.getCreator());
        appendText(descriptor, itemEl, UPNP_NAMESPACE_URI, "upnp:class", item.getClazz().getValue());
        for (DIDLObject.Property property : item.getProperties()) {
            if (property.getValue() != null) {
                // Every property is written under the upnp: prefix here, whereas Cling writes each
                // property in its own namespace, such as dc: for Dublin Core properties.
                appendText(descriptor, itemEl, UPNP_NAMESPACE_URI, "upnp:" + property.getDescriptorName(),
                        property.getValue().toString());
            }
        }
        for (Res resource : item.getResources()) {
            if (resource != null) {
                generateResource(resource, descriptor, itemEl);
            }
        }
    }

    protected void generateResource(Res resource, Document descriptor, Element parent) {
        if (resource.getValue() == null || resource.getProtocolInfo() == null) {
            throw new IllegalArgumentException("Resource needs a URI and protocol info");
        }
        Element resEl = descriptor.createElementNS(NAMESPACE_URI, "res");
        parent.appendChild(resEl);
        resEl.setTextContent(resource.getValue());
        resEl.setAttribute("protocolInfo", resource.getProtocolInfo().toString());
        if (resource.getSize() != null) {
            resEl.setAttribute("size", resource.getSize().toString());
        }
    }

    private void appendText(Document descriptor, Element parent, String namespace, String name, String text) {
        if (text != null) {
            Element element = descriptor.createElementNS(namespace, name);
            element.setTextContent(text);
            parent.appendChild(element);
        }
    }
}
