// Stand-in for Cling 2.0's org.fourthline.cling.DefaultUpnpServiceConfiguration: holds the address
// factory and the executor that runs action callbacks.
package org.fourthline.cling;

import org.fourthline.cling.transport.spi.NetworkAddressFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DefaultUpnpServiceConfiguration implements UpnpServiceConfiguration {
    private final NetworkAddressFactory mNetworkAddressFactory;
    private final ExecutorService mExecutorService;

    public DefaultUpnpServiceConfiguration() {
        this(0);
    }

    public DefaultUpnpServiceConfiguration(int streamListenPort) {
        mNetworkAddressFactory = createNetworkAddressFactory(streamListenPort);
        // One daemon thread, so commands reach the renderer in the order they were executed.
        mExecutorService = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "cling-sync-protocol");
            thread.setDaemon(true);
            return thread;
        });
    }

    protected NetworkAddressFactory createNetworkAddressFactory(int streamListenPort) {
        // This factory only reports the port; Cling's own factory enumerates the host's network
        // interfaces and addresses.
        return () -> streamListenPort;
    }

    @Override
    public NetworkAddressFactory getNetworkAddressFactory() {
        return mNetworkAddressFactory;
    }

    /**
     * How often Cling's registry would expire devices; the stand-in network's devices never
     * expire, so nothing reads it.
     */
    public int getRegistryMaintenanceIntervalMillis() {
        return 1000;
    }

    @Override
    public ExecutorService getSyncProtocolExecutorService() {
        return mExecutorService;
    }

    @Override
    public void shutdown() {
        mExecutorService.shutdown();
    }
}
