/*
 * Runs an embedded Jetty HTTP server on the device's local network address. It serves files from a
 * resource base and can add fixed headers to every response. start() first calls prepare() to
 * resolve the host and build a connector, then builds a handler chain and starts the server.
 * stop() shuts the server down and clears the server, host and connector, so a later start()
 * prepares fresh ones. start and stop are synchronized; the getters read the fields without
 * locking.
 */
package com.calvezo.mediaserver.jetty;

import android.content.Context;
import android.util.Log;

import com.calvezo.mediaserver.ResourceBase;
import com.calvezo.mediaserver.WebServer;
import com.calvezo.mediaserver.exception.UnknownHostException;
import com.calvezo.mediaserver.exception.WebServerException;
import com.calvezo.mediaserver.util.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.eclipse.jetty.server.handler.DefaultHandler;
import org.eclipse.jetty.server.handler.HandlerList;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.thread.ExecutorThreadPool;

public class JettyWebServer implements WebServer {
    private static final String TAG = JettyWebServer.class.getName();

    private final Context mContext;
    private final ResourceBase mResourceBase;
    /**
     * May be null, in which case no extra headers are added.
     */
    private final Map<String, String> mExtraHeaders;

    // basic facilities
    private volatile Server mServer;
    /**
     * Set by prepare() and cleared by stop(); null while the server is stopped.
     */
    private InetAddress mHost;
    private Connector mConnector;

    public JettyWebServer(Context context, ResourceBase resourceBase) {
        this(context, resourceBase, null);
    }

    public JettyWebServer(Context context, ResourceBase resourceBase, Map<String, String> extraHeaders) {
        mContext = context;
        mResourceBase = resourceBase;
        mExtraHeaders = extraHeaders;
    }

    @Override
    public synchronized void start() throws WebServerException {
        prepare();

        mServer = new Server();
        mServer.setConnectors(new Connector[] {mConnector});
        // The cached pool creates threads as requests need them and reuses idle ones.
        mServer.setThreadPool(new ExecutorThreadPool(Executors.newCachedThreadPool()));

        HandlerList handlers = new HandlerList();
        // HandlerList offers each request to these handlers in turn until one marks it handled.
        // The headers handler never does, so it adds its headers to every request and passes it
        // on. The servlet context then serves files, and DefaultHandler answers whatever is left.
        handlers.setHandlers(new Handler[] {getCustomHeadersHandler(), getResourceHandler(),
                new DefaultHandler()});
        mServer.setHandler(handlers);

        try {
            mServer.start();
            Log.i(TAG, ">>> Jetty server successfully started! " + "Host: "
                    + mHost.getHostAddress() + ", " + "port: " + mConnector.getLocalPort());
        } catch (Exception e) {
            // Clears the half-built server so that the next start() begins from scratch.
            stop();
            // re-throw exception
            throw new WebServerException("Failed to start!", e);
        }
    }

    private Handler getResourceHandler() throws WebServerException {
        ServletContextHandler context = new ServletContextHandler(
                ServletContextHandler.SESSIONS);
        context.setContextPath("/");
        // Makes DefaultServlet send .mp4 files with the video/mp4 content type.
        context.getMimeTypes().addMimeMapping("mp4", "video/mp4");
        ServletHolder holderHome = new ServletHolder("static-home", DefaultServlet.class);
        // A file as the resource base is served alone, from its folder; a folder is served whole.
        File base = new File(mResourceBase.getPath());
        holderHome.setInitParameter("resourceBase", base.isFile() ? base.getParent() : base.getPath());

        // For example, the file /sdcard/clip.mp4 gives the resource base /sdcard and the mapping
        // /clip.mp4, while the folder /sdcard/media is mapped at / with everything beneath it.
        context.addServlet(holderHome, base.isFile() ? "/" + base.getName() : "/");

        return context;
    }

    private Handler getCustomHeadersHandler() {
        return new AbstractHandler() {
            @Override
            public void handle(String target, Request baseRequest, HttpServletRequest request,
                    HttpServletResponse response) throws IOException, ServletException {
                // A null map leaves the response unchanged. addHeader appends, so a name that is
                // already present gets a second value.
                if (mExtraHeaders != null) {
                    Set<Map.Entry<String, String>> entrySet = mExtraHeaders.entrySet();
                    for (Map.Entry<String, String> currentEntry : entrySet) {
                        response.addHeader(currentEntry.getKey(), currentEntry.getValue());
                    }
                }
            }
        };
    }

    private void prepare() throws WebServerException {
        mHost = NetworkUtils.getLocalIpAddress(mContext);
        // With no local address, start() fails here, before any Server is created.
        if (mHost == null) {
            throw new UnknownHostException();
        }

        // No port is set on the connector; getPort() reports whatever port it actually bound.
        mConnector = new SelectChannelConnector();
        // bind to the local network address so other hosts can reach the server
        mConnector.setHost(mHost.getHostAddress());
    }

    @Override
    public synchronized void stop() throws WebServerException {
        // Calling stop() on a server that is not running does nothing.
        if (mServer == null) {
            return;
        } else {
            try {
                mServer.stop();
                Log.i(TAG, "<<< Jetty server successfully stopped!");
            } catch (Exception e) {
                // re-throw exception
                throw new WebServerException("Failed to stop!", e);
            } finally {
                // Runs even when mServer.stop() throws, so the instance can still be started
                // again.
                mServer = null;
                mHost = null;
                mConnector = null;
            }
        }
    }

    @Override
    public InetAddress getHost() {
        return mHost;
    }

    @Override
    public int getPort() {
        // Returns -1 when start() has not prepared a connector or stop() has cleared it.
        return mConnector == null ? -1 : mConnector.getLocalPort();
    }

    @Override
    public boolean isRunning() {
        return mServer != null && mServer.isRunning();
    }

    @Override
    public boolean isPrepared() {
        // Requires a resolved host and a connector that reports a non-negative local port.
        return mHost != null && mConnector != null && mConnector.getLocalPort() >= 0;
    }
}
