/*
 * Sort orders whose toString gives the lowercase name, e.g. ID_DESC becomes id_desc.
 */
package com.calvezo.app.api.contoller.vod;

public enum Order {
    RELEVANCE,
    DATE,
    ID_DESC,
    ID_ASC;

    @Override
    public String toString() {
        return super.toString().toLowerCase();
    }
}
