// Stand-in for Cling 2.0 support's org.fourthline.cling.support.model.dlna.DLNAOperations.
package org.fourthline.cling.support.model.dlna;

public enum DLNAOperations {
    NONE(0x00),
    RANGE(0x01),
    TIMESEEK(0x10);

    private final int mCode;

    DLNAOperations(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
