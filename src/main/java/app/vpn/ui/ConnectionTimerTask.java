/*
 * Timer task that refreshes the connection readouts. Each run posts a Runnable to the activity's
 * UI thread, which shows the time since the start of whichever service the UDP-mode setting
 * selects. In UDP mode it also shows the download and upload byte counts from the shared traffic
 * stats. Nothing changes while VpnStatus reports that the VPN is not running.
 */
package app.vpn.ui;

import android.os.SystemClock;

import com.belnono.tunnel.activities.OpenVPNClient;
import com.belnono.tunnel.service.UDPService;
import com.belnono.tunnel.service.VPNService;

import java.util.TimerTask;

import zip.helpers.ZipHelper;
import data.TrafficMonitor;
import vpn.VpnStatus;

/**
 * Updates the connection uptime text and, in UDP mode, the download/upload traffic readouts.
 * Always hops onto the UI thread before touching any View.
 */
public class ConnectionTimerTask extends TimerTask {

    public final OpenVPNClient activity;
    public final TrafficMonitor.Stats trafficStats;

    public ConnectionTimerTask(OpenVPNClient activity, TrafficMonitor.Stats trafficStats) {
        this.activity = activity;
        this.trafficStats = trafficStats;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // the uptime is only shown while the VPN is running
                if (VpnStatus.isRunning()) {
                    boolean udpMode = activity.settings.isUdpMode();
                    int elapsedSeconds;
                    // The start time comes from UDPService or VPNService according to the mode
                    // setting read just above.
                    if (udpMode) {
                        elapsedSeconds = (int) (SystemClock.elapsedRealtime() - UDPService.startTimeMillis) / 1000;
                    } else {
                        elapsedSeconds = (int) (SystemClock.elapsedRealtime() - VPNService.startTimeMillis) / 1000;
                    }
                    // Example: 3725 elapsed seconds gives 3725 / 3600 = 1 hour, 3725 / 60 % 60 = 2
                    // minutes and 3725 % 60 = 5 seconds.
                    int seconds = elapsedSeconds % 60;
                    int minutes = elapsedSeconds / 60 % 60;
                    activity.durationText.setText(String.format(ZipHelper.xorDecode("", ""),
                            elapsedSeconds / 3600, minutes, seconds));

                    if (udpMode) {
                        /* display upload and download statistics */
                        long downloadBytes;
                        // Each counter is read under the stats object's lock and formatted outside
                        // it; the two reads take the lock separately, so download and upload can
                        // come from different moments.
                        synchronized (trafficStats) {
                            downloadBytes = trafficStats.downloadBytes;
                        }
                        activity.downloadText.setText(trafficStats.formatBytes(downloadBytes, false));
                        long uploadBytes;
                        synchronized (trafficStats) {
                            uploadBytes = trafficStats.uploadBytes;
                        }
                        activity.uploadText.setText(trafficStats.formatBytes(uploadBytes, false));
                    }
                }
            }
        });
    }
}
