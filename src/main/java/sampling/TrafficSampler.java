/*
 * Turns the app's cumulative TrafficStats byte counters into per-call deltas. Each getSamples call
 * returns the download and upload bytes since the previous call, as a two-element list, and adds
 * them to the shared totals.
 */
package sampling;

import android.net.TrafficStats;
import android.os.Process;

import data.TrafficMonitor;

import java.util.ArrayList;
import java.util.List;

/* Samples this app's traffic, which is the tunnel's, from android.net.TrafficStats. */
public class TrafficSampler {

    /**
     * Baselines are taken at class load, so the first call counts from then.
     */
    public static long lastReceived = TrafficStats.getUidRxBytes(Process.myUid());
    public static long lastSent = TrafficStats.getUidTxBytes(Process.myUid());

    /* the bytes received and sent since the last call; they are added to the totals */
    public static synchronized List<Long> getSamples() {
        long received = TrafficStats.getUidRxBytes(Process.myUid());
        long sent = TrafficStats.getUidTxBytes(Process.myUid());
        // For example, a counter of 5000 before and 6500 now gives a download of 1500.
        long download = received - lastReceived;
        long upload = sent - lastSent;
        lastReceived = received;
        lastSent = sent;
        TrafficMonitor.Stats stats = TrafficMonitor.getInstance().stats;
        // Locks the Stats object, so readers that lock it see both totals updated together.
        synchronized (stats) {
            stats.downloadBytes += download;
            stats.uploadBytes += upload;
        }
        ArrayList<Long> samples = new ArrayList<>();
        samples.add(download);
        samples.add(upload);
        return samples;
    }
}
