// Stand-in for Cling 2.0 support's org.fourthline.cling.support.model.dlna.DLNAAttribute: one
// DLNA.ORG_* field of a protocol info's fourth part.
package org.fourthline.cling.support.model.dlna;

public abstract class DLNAAttribute {

    public enum Type {
        DLNA_ORG_PN("DLNA.ORG_PN"),
        DLNA_ORG_OP("DLNA.ORG_OP"),
        DLNA_ORG_CI("DLNA.ORG_CI"),
        DLNA_ORG_FLAGS("DLNA.ORG_FLAGS");

        private final String mAttributeName;

        Type(String attributeName) {
            mAttributeName = attributeName;
        }

        public String getAttributeName() {
            return mAttributeName;
        }
    }

    public abstract String getString();
}
