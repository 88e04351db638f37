/*
 * Signals that the directory the server should serve from could not be determined.
 */
package com.calvezo.mediaserver.exception;

public class UnknownResourceBaseException extends WebServerException {
    public UnknownResourceBaseException() {
        this("Unable to determine resource base!");
    }

    public UnknownResourceBaseException(String detailMessage) {
        super(detailMessage);
    }
}
