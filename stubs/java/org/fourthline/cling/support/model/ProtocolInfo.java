// Stand-in for Cling 2.0 support's org.fourthline.cling.support.model.ProtocolInfo:
// "protocol:network:contentFormat:additionalInfo".
package org.fourthline.cling.support.model;

import org.seamless.util.MimeType;

public class ProtocolInfo {
    public static final String WILDCARD = "*";
    public static final String HTTP_GET = "http-get";

    protected String protocol = WILDCARD;
    protected String network = WILDCARD;
    protected String contentFormat = WILDCARD;
    protected String additionalInfo = WILDCARD;

    public ProtocolInfo(MimeType contentFormatMimeType) {
        this(HTTP_GET, WILDCARD, contentFormatMimeType.toString(), WILDCARD);
    }

    public ProtocolInfo(String protocol, String network, String contentFormat, String additionalInfo) {
        this.protocol = protocol;
        this.network = network;
        this.contentFormat = contentFormat;
        this.additionalInfo = additionalInfo;
    }

    @Override
    public String toString() {
        return protocol + ":" + network + ":" + contentFormat + ":" + additionalInfo;
    }
}
