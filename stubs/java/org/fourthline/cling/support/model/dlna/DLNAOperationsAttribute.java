// Stand-in for Cling 2.0 support's org.fourthline.cling.support.model.dlna.DLNAOperationsAttribute:
// DLNA.ORG_OP, the seek operations as two hex digits.
package org.fourthline.cling.support.model.dlna;

public class DLNAOperationsAttribute extends DLNAAttribute {
    private final DLNAOperations[] mOperations;

    public DLNAOperationsAttribute(DLNAOperations... operations) {
        mOperations = operations;
    }

    @Override
    public String getString() {
        int code = 0;
        for (DLNAOperations operation : mOperations) {
            code |= operation.getCode();
        }
        return String.format("%02x", code);
    }
}
