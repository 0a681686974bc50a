/*
 * Network helpers for setting up the tunnel: choosing an address block that does not clash with
 * the device's own IPv4 networks, and finding a port that a local server can bind.
 */
package routing;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.SocketException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class NetworkUtils {

    /* The tunnel interface's address, in its network, and the gateway behind it. */
    public static class VpnAddress {
        /**
         * Dotted IPv4 text; prefixLength goes with network.
         */
        public final String address;
        public final int prefixLength;
        public final String network;
        public final String gateway;

        public VpnAddress(String address, int prefixLength, String network, String gateway) {
            this.address = address;
            this.prefixLength = prefixLength;
            this.network = network;
            this.gateway = gateway;
        }
    }

    /* Picks a private /24 in 10.0.0.0/16 that no local interface uses: .1 is the address, .2 the gateway. */
    public static VpnAddress createVpnAddress() throws SocketException {
        Set<String> used = new HashSet<>();
        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                if (address instanceof Inet4Address) {
                    String host = address.getHostAddress();
                    // Each address is treated as a /24 by its first three octets, whatever the
                    // interface's real prefix length is.
                    used.add(host.substring(0, host.lastIndexOf('.')));
                }
            }
        }
        for (int i = 0; i < 256; i++) {
            String network = "10.0." + i;
            if (!used.contains(network)) {
                return new VpnAddress(network + ".1", 24, network + ".0", network + ".2");
            }
        }
        // Reached only when all 256 blocks are in use.
        throw new SocketException("no free private network");
    }

    /* the first port from start on that a server socket can take, or -1 after the given tries */
    public static int findFreePort(int start, int tries) {
        // With start 8000 and tries 3, this tests 8000, 8001 and 8002; tries of 0 or less returns
        // -1 at once.
        for (int port = start; port < start + tries; port++) {
            // The test socket is closed before the port is returned, so the caller must bind it
            // again itself.
            try (ServerSocket socket = new ServerSocket(port)) {
                return port;
            } catch (IOException ignored) {
            }
        }
        return -1;
    }
}
