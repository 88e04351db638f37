// Stand-in for Cling 2.0's org.fourthline.cling.UpnpServiceConfiguration.
package org.fourthline.cling;

import org.fourthline.cling.transport.spi.NetworkAddressFactory;

import java.util.concurrent.ExecutorService;

public interface UpnpServiceConfiguration {

    NetworkAddressFactory getNetworkAddressFactory();

    /**
     * Runs the control point's action callbacks.
     */
    ExecutorService getSyncProtocolExecutorService();

    void shutdown();
}
