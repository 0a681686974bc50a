package app.vpn.probe;

import s0.o_2;

/* Logs a failed account check. */
public class ProbeErrorHandler implements o_2.a_2 {

    public final ServerProbeThread owner;

    public ProbeErrorHandler(ServerProbeThread owner) {
        this.owner = owner;
    }

    @Override
    public void a(Exception error) {
        owner.service.log("account check failed: " + error);
    }
}
