package com.calvezo.player.source;

/**
 * Identifies content by type string and numeric id.
 */
public interface DataSourceIdentity {

    String getContentType();

    long getContentId();

}
