/*
 * States that VpnStatus holds and broadcasts; only CONNECTED counts as running.
 */
package vpn;

public enum ConnectionState {
    WAITING, CONNECTING, CONNECTED, DISCONNECTED, STOPPED
}
