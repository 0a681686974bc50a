/*
 * Starts a native tunnel client for the configured server and reacts to its output. run resolves
 * the server host to its first IPv4 address and writes a one-line config with that address, the
 * credentials and fixed decoded options. It then launches the binary with that file and blocks
 * until it exits. Output lines can trigger an alert notification plus an HTTP check whose reply
 * may stop the VPN, or start a UDPRelayThread. interrupt tears down the pumps, the process and the
 * config file, and run calls it itself when the config cannot be written.
 */
package app.vpn.probe;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.belnono.net2vip.R;
import com.belnono.tunnel.service.UDPService;

import common.ConfigStore;
import common.StreamPumpThread;

import notifications.NotificationEvent;
import notifications.NotificationHelper;

import zip.helpers.ZipHelper;

import java.io.File;
import java.io.PrintWriter;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class ServerProbeThread extends Thread {

    public UDPService service;
    public Context context;
    public File configFile;
    /**
     * Built from the context; run reads the host, username, password and custom-credentials flag
     * from it.
     */
    public ConfigStore settings;
    public Process process;
    public StreamPumpThread stdoutPump;
    public StreamPumpThread stderrPump;
    public ServerProbeThread(Context context, UDPService service) {
        this.context=context;
        this.service=service;
        this.settings=new ConfigStore(context);
    }

    @Override
    public void interrupt() {
        if (this.stdoutPump!=null) {
            this.stdoutPump.stopped=true;
            this.stdoutPump.interrupt();
            this.stdoutPump=null;
        }

        if(this.stderrPump!=null){
            this.stderrPump.stopped=true;
            this.stderrPump.interrupt();
            this.stderrPump=null;
        }


        if(process!=null) {
            process.destroy();
            process=null;
        }

        // The config file holds the credentials and is removed on teardown.
        if(configFile!=null&&configFile.exists()) {
            configFile.delete();
        }

        // The thread itself is interrupted last, after the child resources are released.
        super.interrupt();
    }

    @Override
    public void run() {
        String server=settings.getServerHost();
        InetAddress[] addresses=new InetAddress[0];
        try {
            // On UnknownHostException addresses stays empty, which leads into the catch below.
            addresses= InetAddress.getAllByName(server);
        } catch (UnknownHostException ignored) {

        }

        try {
            // takes the first IPv4 address; when there is none the dereference below lands in the catch
            Inet4Address resolve=null;
            for(InetAddress addr:addresses){
                if(addr instanceof Inet4Address){
                    resolve=(Inet4Address)addr;
                    break;
                }
            }
            server=resolve.getHostAddress();
        } catch (Exception e) {
            // On failure server keeps the host name; a failure whose text contains a decoded
            // marker also starts a UDPRelayThread.
            if(String.valueOf(e).contains(ZipHelper.xorDecode("", ""))){
                new Thread(new UDPRelayThread(this)).start();
            }
        }

        String serverAddress=server+ZipHelper.xorDecode("", "");
        // Custom credentials come from ConfigStore.prefs under two decoded keys, with an empty
        // default; otherwise the settings username and password are used. Either pair is joined by
        // a decoded separator.
        String credentials=(settings.useCustomCredentials()?
                ConfigStore.prefs.getString(ZipHelper.xorDecode("", ""),""):settings.getUsername())
                +ZipHelper.xorDecode("", "")
                +(settings.useCustomCredentials()?
                ConfigStore.prefs.getString(ZipHelper.xorDecode("", ""),""):settings.getPassword());


        // Arguments are positional: the server address first, the credentials third, and the rest
        // decoded constants or an empty string.
        String config=String.format(ZipHelper.xorDecode("", ""),serverAddress,ZipHelper.xorDecode("", ""),credentials,ZipHelper.xorDecode("", ""),ZipHelper.xorDecode("", ""),ZipHelper.xorDecode("", ""),ZipHelper.xorDecode("", ""),"",ZipHelper.xorDecode("", ""),ZipHelper.xorDecode("", ""));


        String path = context.getFilesDir().getPath();
        configFile = new File(path, ZipHelper.xorDecode("", ""));

        // Newlines are stripped so the config is a single line; println then adds one line
        // separator.
        String bufStr=config.replace("\n","");

        boolean ok = false;
        try {
            // PrintWriter(File) creates the file or truncates an existing one.
            PrintWriter out = new PrintWriter(configFile);
            out.println(bufStr);
            out.flush();
            out.close();
            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ok) {
            String lib = new File(context.getApplicationInfo().nativeLibraryDir,ZipHelper.xorDecode("", "")).getAbsolutePath();
            // The binary from the native library dir, then two decoded options, then the config
            // path.
            String[] cmd = new String[]{
                    lib,
                    ZipHelper.xorDecode("", ""),
                    ZipHelper.xorDecode("", ""),
                    configFile.getAbsolutePath()
            };

            StreamPumpThread.LineListener listener=new StreamPumpThread.LineListener() {
                @Override
                public void onLine(String msg) {
                    // A line with a decoded marker shows an alert and sends a GET carrying the
                    // username, a Settings.Secure value and Build.MODEL; ProbeResponseHandler may
                    // then stop the VPN. Every matching line sends a new request on a newly
                    // created Volley queue.
                    if(msg.contains(ZipHelper.xorDecode("", ""))){
                        NotificationHelper.show(ZipHelper.xorDecode("", ""),ZipHelper.xorDecode("", ""), R.string.app_name,NotificationEvent.ALERT);
                        String username=settings.getUsername();
                        StringRequest request = new StringRequest(String.format(ZipHelper.xorDecode("", ""),username, Settings.Secure.getString(context.getContentResolver(), ZipHelper.xorDecode("", "")),Build.MODEL), new ProbeResponseHandler(ServerProbeThread.this), new ProbeErrorHandler(ServerProbeThread.this));
                        Volley.newRequestQueue(context).add(request);
                    }else if(!msg.contains(ZipHelper.xorDecode("", ""))
                            && !msg.contains(ZipHelper.xorDecode("", ""))){
                        // Among lines without either of the two excluded markers, one marker
                        // starts a UDPRelayThread and another does nothing.
                        if(msg.contains(ZipHelper.xorDecode("", ""))){
                            new Thread(new UDPRelayThread(ServerProbeThread.this)).start();
                        }else if(msg.contains(ZipHelper.xorDecode("", ""))){
                        }
                    }
                }
            };
            try {
                // redirectErrorStream merges stderr into stdout, so every line reaches stdoutPump
                // and process.getErrorStream() gives stderrPump no data.
                process = new ProcessBuilder()
                        .command(cmd)
                        .redirectErrorStream(true)
                        .start();


                stdoutPump = new StreamPumpThread(process.getInputStream(), listener);
                stderrPump = new StreamPumpThread(process.getErrorStream(), listener);
                stdoutPump.stopped =false;
                stdoutPump.start();
                stderrPump.stopped = false;
                stderrPump.start();
                // Blocks until the client exits; interrupt() destroying the process ends the wait,
                // and any exception here is swallowed.
                process.waitFor();


            } catch (Exception e) {

            }
        } else {
            // The config could not be written, so the thread tears itself down through interrupt,
            // which also deletes a partly written file.
            interrupt();
        }
    }
}
