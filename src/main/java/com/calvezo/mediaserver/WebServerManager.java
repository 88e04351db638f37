/*
 * Owns one WebServer and gives callers start, stop and address calls that log failures and return
 * booleans instead of throwing. A server can be replaced at any time, and a running one is stopped
 * first. Once the server has a host and an open port, the manager builds the base address and
 * per-file URLs from them.
 */
package com.calvezo.mediaserver;

import android.util.Log;

import com.calvezo.mediaserver.exception.WebServerException;

import java.io.File;

public class WebServerManager {
    private static final String TAG = WebServerManager.class.getName();

    /**
     * Volatile so a server set on one thread is seen by the others, although each call still reads
     * the field more than once.
     */
    private volatile WebServer mServer;

    public WebServerManager() {}

    public WebServerManager(WebServer server) {
        mServer = server;
    }

    /**
     * Sets specified server instance.
     * Note: if some server is currently running it will be stopped and the new instance set.
     * 
     * @param server a new server instance.
     */
    public void setServer(WebServer server) {
        // If stopping fails, the failure is only logged and the new server still replaces the old
        // one.
        if (mServer != null && mServer.isRunning()) {
            stopServer();
        }

        mServer = server;
    }

    /**
     * Starts the current server instance.
     * 
     * @return true if server was successfully started and false otherwise.
     * @throws IllegalStateException if no server has been set
     */
    public boolean startServer() {
        if (mServer == null) {
            throw new IllegalStateException("No server has been set!");
        }

        boolean started;
        try {
            // Any WebServerException thrown by start turns into a false return after logging, so
            // callers must check the result.
            mServer.start();
            started = true;
        } catch (WebServerException e) {
            Log.e(TAG, e.getMessage());
            started = false;
        }

        return started;
    }

    /**
     * Stops the current server instance. If no server has been set nothing happens.
     * 
     * @return true if server was stopped and false if no server has been set or stopping failed.
     */
    public boolean stopServer() {
        boolean stopped = false;

        if (mServer == null) {
            Log.w(TAG, "Nothing to stop");
        } else {
            try {
                mServer.stop();
                stopped = true;
            } catch (WebServerException e) {
                Log.e(TAG, e.getMessage());
            }
        }

        return stopped;
    }

    /**
     * Checks if the current server instance is running.
     * 
     * @return true if server is running and false otherwise.
     */
    public boolean isServerRunning() {
        return mServer != null && mServer.isRunning();
    }

    /**
     * Returns server address if it has been prepared.
     * 
     * @return server address in form http://<ip_address>:<port> if the current server instance is
     *         prepared and null otherwise.
     */
    public String getServerAddress() {
        return mServer != null && mServer.isPrepared()
                ? "http://" + mServer.getHost().getHostAddress() + ":" + mServer.getPort() : null;
    }

    /**
     * Returns web accessible URL of the specified resource.
     * 
     * @param resource resource to make accessible by another application
     * @return resulting URL string
     * @throws IllegalArgumentException if the resource is null
     * @throws IllegalStateException if server is not prepared to handle requests
     */
    public String getResourceUrl(File resource) {
        if (resource == null) {
            throw new IllegalArgumentException("Specified resource may not be null!");
        }
        if (mServer == null || !mServer.isPrepared()) {
            throw new IllegalStateException("Server is not prepared!");
        }
        return getServerAddress() + "/" + resource.getName();
    }
}
