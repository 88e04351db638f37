// Stand-in for seamless-util's org.seamless.util.MimeType: a type/subtype pair.
package org.seamless.util;

public class MimeType {
    private final String mType;
    private final String mSubtype;

    public MimeType(String type, String subtype) {
        mType = type;
        mSubtype = subtype;
    }

    public static MimeType valueOf(String mimeType) {
        int slash = mimeType.indexOf('/');
        if (slash <= 0) {
            throw new IllegalArgumentException("Not a MIME type: " + mimeType);
        }
        return new MimeType(mimeType.substring(0, slash).trim(), mimeType.substring(slash + 1).trim());
    }

    @Override
    public String toString() {
        return mType + "/" + mSubtype;
    }
}
