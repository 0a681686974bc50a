/*
 * A single process-wide instance holds a Stats object with byte totals and current rates. The
 * sampler adds to the totals while holding the Stats lock, and the main screen's timer reads them.
 */
package data;

import zip.helpers.ZipHelper;

/* The tunnel's traffic totals and rates, shared by the service and the main screen. */
public class TrafficMonitor {

    public static final TrafficMonitor instance = new TrafficMonitor();

    public final Stats stats = new Stats();

    public static TrafficMonitor getInstance() {
        return instance;
    }

    public static class Stats {
        public long downloadBytes;
        public long uploadBytes;
        public long downloadRate;
        public long uploadRate;

        public void setDownloadRate(long rate) {
            downloadRate = rate;
        }

        public void setUploadRate(long rate) {
            uploadRate = rate;
        }

        public String formatBytes(long bytes, boolean perSecond) {
            // Size text from ZipHelper, with /s appended for rates.
            return ZipHelper.formatFileSize(bytes) + (perSecond ? "/s" : "");
        }
    }
}
