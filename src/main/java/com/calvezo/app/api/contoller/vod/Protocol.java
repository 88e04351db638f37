/*
 * Single stream protocol whose toString gives the lowercase name, http.
 */
package com.calvezo.app.api.contoller.vod;

public enum Protocol {
    HTTP;

    @Override
    public String toString() {
        return super.toString().toLowerCase();
    }
}
