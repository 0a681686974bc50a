/*
 * Runnable that applies one connection state and its message to the activity's views. Waiting,
 * connecting and connected each set the status text, disable the controls and move the progress
 * ring to 30, 55 and 100. Disconnected and stopped enable the controls and reset the ring to 0.
 * Any other state changes no view here. Whatever the state, a matching message shows a toast and
 * calls handleMatchedMessage.
 */
package app.vpn.ui;

import android.widget.Toast;

import com.belnono.net2vip.R;
import com.belnono.tunnel.activities.OpenVPNClient;

import zip.helpers.ZipHelper;
import vpn.ConnectionState;

/**
 * Applies a single connection state change to the UI: the status label and color, the
 * connection-progress ring and, on one specific message, a toast followed by
 * handleMatchedMessage().
 */
public class StateUpdateRunnable implements Runnable {

    public final ConnectionStateListener outer;
    public final ConnectionState state;
    public final String message;

    public StateUpdateRunnable(ConnectionStateListener outer, ConnectionState state, String message) {
        this.outer = outer;
        this.state = state;
        this.message = message;
    }

    @Override
    public void run() {
        OpenVPNClient activity = outer.activity;
        if (state == ConnectionState.WAITING) {

            activity.statusText.setText(activity.getString(R.string.wait));
            activity.setControlsEnabled(false);

            activity.progressBar.setProgressWithAnimation(30.0f);

        } else if (state == ConnectionState.CONNECTING) {
            activity.statusText.setText(activity.getString(R.string.connecting));
            activity.setControlsEnabled(false);

            activity.progressBar.setProgressWithAnimation(55.0f);
        } else if (state == ConnectionState.CONNECTED) {
            activity.statusText.setText(activity.getString(R.string.connected));
            activity.setControlsEnabled(false);

            activity.statusText.setTextColor(activity.getResources().getColor(R.color.belnono_stop_bg));
            activity.progressBar.setProgressWithAnimation(100.0f);
            activity.progressBar.setColor(activity.getResources().getColor(R.color.belnono_stop_bg));

            // isConnecting is cleared after onConnected and before refreshViews, so the refresh
            // runs with the flag already false.
            activity.onConnected();
            activity.isConnecting = false;
            activity.refreshViews();
        } else if (state == ConnectionState.DISCONNECTED || state == ConnectionState.STOPPED) {

            activity.statusText.setText(activity.getString(R.string.disconnected));
            activity.setControlsEnabled(true);

            activity.statusText.setTextColor(activity.getResources().getColor(R.color.belnono_start_bg));
            activity.progressBar.setProgressWithAnimation(0.0f);
            activity.progressBar.setColor(activity.getResources().getColor(R.color.belnono_start_bg));
        }

        // This check runs after the state branch for every state, so a matching message is handled
        // together with any state.
        if (message.equals(ZipHelper.xorDecode("", ""))) {
            Toast.makeText(outer.activity, ZipHelper.xorDecode("", ""), Toast.LENGTH_SHORT).show();
            activity.handleMatchedMessage();
        }
    }
}
