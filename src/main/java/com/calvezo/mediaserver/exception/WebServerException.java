/*
 * Checked exception carrying a message and, when there is one, the underlying cause.
 */
package com.calvezo.mediaserver.exception;

/**
 * Checked failure of the local media server: start, stop or host and resource lookup.
 */
public class WebServerException extends Exception {
    public WebServerException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Keeps the cause so that the original stack trace is not lost.
     */
    public WebServerException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }
}
