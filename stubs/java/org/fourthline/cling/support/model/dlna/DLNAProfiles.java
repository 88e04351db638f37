// Stand-in for Cling 2.0 support's org.fourthline.cling.support.model.dlna.DLNAProfiles (the one
// profile the code names).
package org.fourthline.cling.support.model.dlna;

public enum DLNAProfiles {
    MPEG4_P2_MP4_SP_AAC("MPEG4_P2_MP4_SP_AAC", "video/mp4");

    private final String mCode;
    private final String mContentFormat;

    DLNAProfiles(String code, String contentFormat) {
        mCode = code;
        mContentFormat = contentFormat;
    }

    public String getCode() {
        return mCode;
    }

    public String getContentFormat() {
        return mContentFormat;
    }
}
