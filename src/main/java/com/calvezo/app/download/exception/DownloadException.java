/*
 * Checked exception for download failures, built with or without a detail message.
 */
package com.calvezo.app.download.exception;

public class DownloadException extends Exception {

    public DownloadException() {
        super();
    }

    public DownloadException(final String detailMessage) {
        super(detailMessage);
    }
}
