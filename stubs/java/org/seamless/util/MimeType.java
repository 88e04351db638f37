// Stand-in for seamless-util's org.seamless.util.MimeType: a type/subtype pair.
package org.seamless.util;

public class MimeType {
    private final String mType;
    private final String mSubtype;

    public MimeType(String type, String subtype) {
        mType = type;
        mSubtype = subtype;
    }

    @Override
    public String toString() {
        return mType + "/" + mSubtype;
    }
}
