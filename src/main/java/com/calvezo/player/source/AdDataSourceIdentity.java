/*
 * Fixed identity shared by every ad source: content type AD and content id -1, the same for each
 * instance.
 */
package com.calvezo.player.source;

public class AdDataSourceIdentity implements DataSourceIdentity {

    private static final String AD = "AD";

    @Override
    public String getContentType() {
        return AD;
    }

    @Override
    public long getContentId() {
        return -1L;
    }

}
