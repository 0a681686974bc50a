/*
 * Volley error listener for the probe's account request: any failure, such as a network error or
 * an error status, is written to the owning service's log.
 */
package app.vpn.probe;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/* Logs a failed account check. */
public class ProbeErrorHandler implements Response.ErrorListener {

    public final ServerProbeThread owner;

    public ProbeErrorHandler(ServerProbeThread owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.service.log("account check failed: " + error);
    }
}
