/*
 * Contract for objects that expose a download id, URL and path.
 */
package com.calvezo.app.download.model;

public interface Downloadable {
    long getDownloadId();
    String getDownloadUrl();
    String getDownloadPath();
}
