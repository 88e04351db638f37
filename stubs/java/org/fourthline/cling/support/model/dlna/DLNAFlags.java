// Stand-in for Cling 2.0 support's org.fourthline.cling.support.model.dlna.DLNAFlags.
package org.fourthline.cling.support.model.dlna;

/**
 * Holds only some of Cling's DLNA flags.
 */
public enum DLNAFlags {
    STREAMING_TRANSFER_MODE(1 << 24),
    BACKGROUND_TRANSFERT_MODE(1 << 22),
    CONNECTION_STALL(1 << 21),
    DLNA_V15(1 << 20);

    private final int mCode;

    DLNAFlags(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
