// Stand-in for Cling 2.0 support's org.fourthline.cling.support.model.TransportStatus.
package org.fourthline.cling.support.model;

public enum TransportStatus {
    OK,
    ERROR_OCCURED,
    CUSTOM;

    /**
     * A status the enum does not name is CUSTOM; null throws NullPointerException.
     */
    public static TransportStatus valueOrCustomOf(String status) {
        try {
            return valueOf(status);
        } catch (IllegalArgumentException e) {
            // Unlike Cling's, this CUSTOM keeps no raw status string.
            return CUSTOM;
        }
    }
}
