// Stand-in for Cling 2.0 support's org.fourthline.cling.support.model.dlna.DLNAProtocolInfo: http-
// get protocol info of a DLNA profile, its attributes written as DLNA.ORG_PN=...;DLNA.ORG_OP=...
package org.fourthline.cling.support.model.dlna;

import org.fourthline.cling.support.model.ProtocolInfo;

import java.util.EnumMap;
import java.util.Map;

public class DLNAProtocolInfo extends ProtocolInfo {

    public DLNAProtocolInfo(DLNAProfiles profile, EnumMap<DLNAAttribute.Type, DLNAAttribute> attributes) {
        super(HTTP_GET, WILDCARD, profile.getContentFormat(), attributesString(profile, attributes));
    }

    private static String attributesString(DLNAProfiles profile, EnumMap<DLNAAttribute.Type, DLNAAttribute> attributes) {
        StringBuilder sb = new StringBuilder(DLNAAttribute.Type.DLNA_ORG_PN.getAttributeName())
                .append('=').append(profile.getCode());
        for (Map.Entry<DLNAAttribute.Type, DLNAAttribute> entry : attributes.entrySet()) {
            if (entry.getKey() != DLNAAttribute.Type.DLNA_ORG_PN) {
                sb.append(';').append(entry.getKey().getAttributeName()).append('=').append(entry.getValue().getString());
            }
        }
        return sb.toString();
    }
}
