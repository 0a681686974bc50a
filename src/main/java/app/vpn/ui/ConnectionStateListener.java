/*
 * Forwards every VpnStatus state change to the main screen. updateState may be called on any
 * thread, so it wraps the state and message in a StateUpdateRunnable and posts that to the
 * activity.
 */
package app.vpn.ui;

import com.belnono.tunnel.activities.OpenVPNClient;

import vpn.ConnectionState;
import vpn.VpnStatus;

/* Brings each state change to the main screen, on its UI thread. */
public class ConnectionStateListener implements VpnStatus.StateListener {

    public final OpenVPNClient activity;

    public ConnectionStateListener(OpenVPNClient activity) {
        this.activity = activity;
    }

    @Override
    public void updateState(ConnectionState state, String message) {
        activity.runOnUiThread(new StateUpdateRunnable(this, state, message));
    }
}
