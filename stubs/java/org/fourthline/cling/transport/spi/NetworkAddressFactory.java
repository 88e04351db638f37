// Stand-in for Cling 2.0's org.fourthline.cling.transport.spi.NetworkAddressFactory.
package org.fourthline.cling.transport.spi;

public interface NetworkAddressFactory {

    int getStreamListenPort();
}
