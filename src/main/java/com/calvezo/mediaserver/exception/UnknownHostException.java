/*
 * Signals that no local host address could be found when starting the server.
 */
package com.calvezo.mediaserver.exception;

public class UnknownHostException extends WebServerException {
    public UnknownHostException() {
        this("Failed to determine host address!");
    }

    public UnknownHostException(String detailMessage) {
        super(detailMessage);
    }
}
