/*
 * Runs one tun2socks process per thread start and reports through its listener. run builds the
 * command line from the fields, starts the process with stderr merged into stdout, and calls
 * onStarted. It then pumps output lines to the debug log on another thread and waits for the
 * process to exit. onStopped follows either exit or a start failure. interrupt kills the running
 * process, which ends the wait and so the thread.
 */
package routing;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import common.StreamPumpThread;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/* Runs the native tun-to-socks binary, which carries the tunnel interface's traffic to the SOCKS server and
   its UDP to the UDP gateway. */
public class UdpForwarder extends Thread {

    public static final String TAG = "UdpForwarder";
    /**
     * Looked up in the app's native library directory, where packaged native libraries are
     * unpacked.
     */
    public static final String BINARY_NAME = "libtun2socks.so";

    public interface Listener {
        void onStarted();

        void onStopped();
    }

    /**
     * Set before start; when null, nothing is reported.
     */
    public Listener listener;
    public final Context context;
    /**
     * Its fd number is passed on the command line, so it must stay open while the process runs.
     */
    public final ParcelFileDescriptor tunInterface;
    public final int mtu;
    public final String gateway;
    public final String netmask;
    public final String socksServer;
    public final String dnsServer;
    public final String udpgwServer;
    public final boolean transparentDns;
    /**
     * Set while the process runs and cleared when run ends; interrupt reads it from another
     * thread.
     */
    public Process process;

    public UdpForwarder(Context context, ParcelFileDescriptor tunInterface, int mtu, String gateway, String netmask,
                        String socksServer, String dnsServer, String udpgwServer, boolean transparentDns) {
        this.context = context;
        this.tunInterface = tunInterface;
        this.mtu = mtu;
        this.gateway = gateway;
        this.netmask = netmask;
        this.socksServer = socksServer;
        this.dnsServer = dnsServer;
        this.udpgwServer = udpgwServer;
        this.transparentDns = transparentDns;
    }

    @Override
    public void run() {
        // List.of gives an immutable list, so it is copied to allow the optional flag. List.of
        // also throws on null, so every string field must be set, or run fails before the try and
        // onStopped is never called.
        List<String> cmd = new ArrayList<>(List.of(
                new File(context.getApplicationInfo().nativeLibraryDir, BINARY_NAME).getPath(),
                "--netif-ipaddr", gateway, "--netif-netmask", netmask, "--socks-server-addr", socksServer,
                "--tunfd", String.valueOf(tunInterface.getFd()), "--tunmtu", String.valueOf(mtu),
                "--dnsgw", dnsServer, "--udpgw-remote-server-addr", udpgwServer));
        if (transparentDns) {
            cmd.add("--udpgw-transparent-dns");
        }
        try {
            // With stderr merged, one pump thread drains all output, so the process cannot block
            // on a full pipe.
            process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            // Fires as soon as the process is spawned, before it has done any work.
            if (listener != null) {
                listener.onStarted();
            }
            // The pump ends by itself when the process exits and its output reaches end of stream.
            new StreamPumpThread(process.getInputStream(), line -> Log.d(TAG, line)).start();
            // Blocks until exit; an interrupt ends the wait with InterruptedException.
            process.waitFor();
        } catch (Exception ex) {
            Log.d(TAG, "tun2socks: " + ex);
        }
        process = null;
        if (listener != null) {
            listener.onStopped();
        }
    }

    @Override
    public void interrupt() {
        super.interrupt();
        // Copied to a local so that run clearing the field cannot cause a null dereference between
        // the check and the use.
        Process running = process;
        if (running != null) {
            running.destroy();
        }
    }
}
