// Stand-in for Cling 2.0's org.fourthline.cling.model.types.UDN: a device's unique name.
package org.fourthline.cling.model.types;

import java.util.UUID;

public class UDN {
    private final String mIdentifierString;

    public UDN(String identifierString) {
        mIdentifierString = identifierString;
    }

    public UDN(UUID uuid) {
        this(uuid.toString());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UDN && mIdentifierString.equals(((UDN) o).mIdentifierString);
    }

    @Override
    public int hashCode() {
        return mIdentifierString.hashCode();
    }

    @Override
    public String toString() {
        return "uuid:" + mIdentifierString;
    }
}
