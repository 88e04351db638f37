/*
 * Defines the lifecycle and network address a media web server exposes to its manager.
 */
package com.calvezo.mediaserver;

import com.calvezo.mediaserver.exception.WebServerException;

import java.net.InetAddress;

public interface WebServer {
    void start() throws WebServerException;

    void stop() throws WebServerException;

    boolean isRunning();

    boolean isPrepared();

    InetAddress getHost();

    int getPort();
}
