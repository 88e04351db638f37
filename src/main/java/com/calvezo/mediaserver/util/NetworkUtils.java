/*
 * Looks up this device's IPv4 address: from the Wi-Fi connection when it has one, otherwise from
 * the network interfaces. Failures are logged and turned into a null result.
 */
package com.calvezo.mediaserver.util;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.calvezo.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Finds the address other hosts of the local network reach this device at.
 */
public final class NetworkUtils {
    private static final String TAG = Log.makeLogTag(NetworkUtils.class);

    private NetworkUtils() {
    }

    /**
     * The Wi-Fi address when Wi-Fi is connected, otherwise the first non-loopback IPv4 address of
     * an interface that is up; null when there is none.
     */
    public static InetAddress getLocalIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Zero means no Wi-Fi address, either because there is no Wi-Fi service or because it is
        // not connected. That sends the lookup to the interface scan.
        int ip = wifiManager == null || wifiManager.getConnectionInfo() == null ? 0 : wifiManager.getConnectionInfo().getIpAddress();
        try {
            if (ip != 0) {
                // The Wi-Fi address is an int in little-endian byte order.
                return InetAddress.getByAddress(new byte[] {(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)});
            }
            // Interfaces and their addresses are tried in the order the system lists them, so the
            // first match wins even when several networks are up.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // IPv6 addresses are skipped, even on an interface that has no IPv4 address.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address;
                    }
                }
            }
        } catch (SocketException | java.net.UnknownHostException e) {
            Log.e(TAG, "Failed to read the local address", e);
        }
        return null;
    }
}
