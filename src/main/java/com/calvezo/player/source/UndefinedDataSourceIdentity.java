/*
 * Fallback identity that reports content id -1 and content type "UNDEFINED".
 */
package com.calvezo.player.source;

public class UndefinedDataSourceIdentity implements DataSourceIdentity {

    @Override
    public long getContentId() {
        return -1;
    }

    @Override
    public String getContentType() {
        return "UNDEFINED";
    }
}
