/*
 * Listener given to a UdpForwarder. When the native process starts, it sets the shared state to
 * CONNECTED; when the process exits or fails to start, it logs through the service and sets
 * DISCONNECTED. Both calls come on the forwarder's thread.
 */
package handlers;

import com.belnono.tunnel.service.UDPService;

import routing.UdpForwarder;
import vpn.ConnectionState;
import vpn.VpnStatus;

/* Reports the tunnel's state, as its forwarder runs and ends. */
public class TunnelHandle implements UdpForwarder.Listener {

    public final UDPService service;

    public TunnelHandle(UDPService service) {
        this.service = service;
    }

    @Override
    public void onStarted() {
        VpnStatus.updateState(ConnectionState.CONNECTED, "tunnel started");
    }

    @Override
    public void onStopped() {
        service.log("tunnel ended");
        VpnStatus.updateState(ConnectionState.DISCONNECTED, "tunnel ended");
    }
}
