/*
 * Adapts the UDP service to the DNS forwarder's owner interface; it holds only the service
 * reference and adds no methods.
 */
package handlers;

import app.routing.PdnsdThread;

import com.belnono.tunnel.service.UDPService;

/* The UDP service, as the DNS forwarder's owner. */
public class UdpServiceHandle implements PdnsdThread.DnsdOwner {

    public final UDPService service;

    public UdpServiceHandle(UDPService service) {
        this.service = service;
    }
}
