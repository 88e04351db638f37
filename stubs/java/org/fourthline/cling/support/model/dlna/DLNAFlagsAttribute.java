// Stand-in for Cling 2.0 support's org.fourthline.cling.support.model.dlna.DLNAFlagsAttribute:
// DLNA.ORG_FLAGS, 8 hex digits of flags and 24 reserved zeros.
package org.fourthline.cling.support.model.dlna;

public class DLNAFlagsAttribute extends DLNAAttribute {
    private final DLNAFlags[] mFlags;

    public DLNAFlagsAttribute(DLNAFlags... flags) {
        mFlags = flags;
    }

    @Override
    public String getString() {
        int code = 0;
        for (DLNAFlags flag : mFlags) {
            code |= flag.getCode();
        }
        return String.format("%08x%024x", code, 0);
    }
}
