// Stand-in for Cling 2.0's org.fourthline.cling.android.AndroidNetworkAddressFactory: the address
// filter Cling uses on Android (IPv4 only, no loopback, optionally only the listed addresses).
package org.fourthline.cling.android;

import org.fourthline.cling.transport.spi.NetworkAddressFactory;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndroidNetworkAddressFactory implements NetworkAddressFactory {
    public static final String SYSTEM_PROPERTY_NET_ADDRESSES = "org.fourthline.cling.network.useAddresses";

    protected final List<String> useAddresses = new ArrayList<>();
    private final int mStreamListenPort;

    /**
     * Unlike Cling, whose constructor also discovers network interfaces and bind addresses and
     * fails when none is usable, this stub only records the port and the address list.
     */
    public AndroidNetworkAddressFactory(int streamListenPort) {
        mStreamListenPort = streamListenPort;
        String addresses = System.getProperty(SYSTEM_PROPERTY_NET_ADDRESSES);
        if (addresses != null) {
            useAddresses.addAll(Arrays.asList(addresses.split(",")));
        }
    }

    protected boolean isUsableAddress(NetworkInterface networkInterface, InetAddress address) {
        return address instanceof Inet4Address && !address.isLoopbackAddress()
                && (useAddresses.isEmpty() || useAddresses.contains(address.getHostAddress()));
    }

    @Override
    public int getStreamListenPort() {
        return mStreamListenPort;
    }
}
