// Stand-in for Cling 2.0's org.fourthline.cling.model.types.ServiceType.
package org.fourthline.cling.model.types;

public class ServiceType {
    private final String mNamespace;
    private final String mType;
    private final int mVersion;

    public ServiceType(String namespace, String type, int version) {
        // Namespace and type are stored unchecked here, whereas Cling's constructor throws
        // IllegalArgumentException when either has characters its patterns forbid.
        mNamespace = namespace;
        mType = type;
        mVersion = version;
    }

    public String getType() {
        return mType;
    }

    /**
     * True when this type is the given one at the same or a later version.
     */
    public boolean implementsVersion(ServiceType that) {
        return mNamespace.equals(that.mNamespace) && mType.equals(that.mType) && mVersion >= that.mVersion;
    }

    public String toFriendlyString() {
        return mNamespace + ":" + mType + ":" + mVersion;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ServiceType && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return "urn:" + mNamespace + ":service:" + mType + ":" + mVersion;
    }
}
