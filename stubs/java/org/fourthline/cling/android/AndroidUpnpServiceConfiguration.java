// Stand-in for Cling 2.0's org.fourthline.cling.android.AndroidUpnpServiceConfiguration.
package org.fourthline.cling.android;

import org.fourthline.cling.DefaultUpnpServiceConfiguration;
import org.fourthline.cling.transport.spi.NetworkAddressFactory;

/**
 * Cling's Android configuration also sets registry maintenance to 3000 ms.
 */
public class AndroidUpnpServiceConfiguration extends DefaultUpnpServiceConfiguration {

    public AndroidUpnpServiceConfiguration() {
        super(0);
    }

    @Override
    protected NetworkAddressFactory createNetworkAddressFactory(int streamListenPort) {
        return new AndroidNetworkAddressFactory(streamListenPort);
    }
}
