// Stand-in for Cling 2.0's org.fourthline.cling.transport.RouterException.
package org.fourthline.cling.transport;

public class RouterException extends Exception {

    public RouterException(String message) {
        super(message);
    }

    public RouterException(String message, Throwable cause) {
        super(message, cause);
    }
}
