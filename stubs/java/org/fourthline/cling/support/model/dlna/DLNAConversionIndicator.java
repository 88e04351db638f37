// Stand-in for Cling 2.0 support's org.fourthline.cling.support.model.dlna.DLNAConversionIndicator.
package org.fourthline.cling.support.model.dlna;

public enum DLNAConversionIndicator {
    NONE(0),
    TRANSCODED(1);

    private final int mCode;

    DLNAConversionIndicator(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
