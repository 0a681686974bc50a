/*
 * Static lists of per-second download and upload samples. start refills both with LENGTH zeros and
 * sets enabled, so after it readers find sixty values.
 */
package data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/* The last minute of traffic samples, one a second, oldest first. */
public class TrafficHistory {

    public static final int LENGTH = 60;
    public static boolean enabled;
    /**
     * Empty until start runs.
     */
    public static List<Long> downloadSamples = new ArrayList<>();
    public static List<Long> uploadSamples = new ArrayList<>();

    public static void start() {
        downloadSamples = new ArrayList<>(Collections.nCopies(LENGTH, 0L));
        uploadSamples = new ArrayList<>(Collections.nCopies(LENGTH, 0L));
        enabled = true;
    }
}
