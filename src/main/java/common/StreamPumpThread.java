/*
 * Drains an input stream on its own thread and passes each line, without its line ending, to the
 * listener on that thread. The loop ends at end of stream, on an IOException, or when stopped is
 * set and the current readLine returns. The reader, and with it the stream, is closed on the way
 * out.
 */
package common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/* Reads a process's output line by line and hands each line to its listener. */
public class StreamPumpThread extends Thread {

    public interface LineListener {
        void onLine(String line);
    }

    public final InputStream stream;
    public final LineListener listener;
    /**
     * volatile so that a stop set from another thread is seen by the loop; it cannot break a
     * readLine that is blocked.
     */
    public volatile boolean stopped;

    public StreamPumpThread(InputStream stream, LineListener listener) {
        this.stream = stream;
        this.listener = listener;
    }

    @Override
    public void run() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
            String line;
            while (!stopped && (line = reader.readLine()) != null) {
                listener.onLine(line);
            }
        } catch (IOException ignored) {
        }
    }
}
