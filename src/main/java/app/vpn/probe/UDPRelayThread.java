/*
 * A Runnable that holds the probe and, when run, calls stopVpn on the probe's service; it keeps no
 * other state.
 */
package app.vpn.probe;

/* Stops the VPN from a thread of its own, as the probe thread is one of those that stopping ends. */
public class UDPRelayThread implements Runnable {

    public final ServerProbeThread owner;

    public UDPRelayThread(ServerProbeThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.service.stopVpn();
    }
}
