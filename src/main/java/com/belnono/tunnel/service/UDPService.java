/*
 * Runs a VpnService that, on each start command, posts a foreground notification and starts a
 * probe thread and a stats thread that ticks once per second. A separate setup thread resolves the
 * server to IPv4, collects marked CIDR blocks in the shared routes set, aggregates them into
 * tunnel routes and establishes the interface. It then starts a DNS forwarder and a UDP forwarder
 * on that interface. The stats thread pushes traffic rates into the shared counter, the
 * notification text and TrafficHistory. Worker references are kept in fields so a later start, or
 * stopVpn, can interrupt them first.
 */
package com.belnono.tunnel.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.util.Log;

import com.belnono.net2vip.R;
import com.belnono.tunnel.activities.OpenVPNClient;

import app.routing.CidrSet;
import app.routing.LabeledValue;
import routing.NetworkUtils;
import app.routing.PdnsdThread;
import routing.UdpForwarder;

import app.vpn.probe.ServerProbeThread;

import handlers.TunnelHandle;
import handlers.UdpServiceHandle;

import common.ConfigStore;
import data.TrafficHistory;
import data.TrafficMonitor;

import notifications.NotificationEvent;
import notifications.NotificationHelper;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Locale;

import static zip.helpers.ZipHelper.xorDecode;

public class UDPService extends VpnService {
    public static final String CHANNEL_ID = xorDecode("", "");
    /**
     * Set from elapsedRealtime on every start, so it is a monotonic time base that is unaffected
     * by wall-clock changes.
     */
    public static long startTimeMillis = 0;
    /**
     * Blocks marked true feed the included-route list and blocks marked false feed the excluded
     * list, and aggregate() turns them into the routes actually added.
     */
    public CidrSet routes;
    public PdnsdThread dnsForwarder;
    public ParcelFileDescriptor tunInterface;
    public Notification.Builder notificationBuilder;
    public UdpForwarder udpForwarder;
    public ServerProbeThread managementThread;
    public Thread vpnThread;
    public NetworkUtils.VpnAddress vpnAddress;
    /**
     * Shared stats object taken from the TrafficMonitor singleton; byte totals are read while
     * holding its lock.
     */
    public TrafficMonitor.Stats trafficCounter;
    public NotificationManager notificationManager;
    public Thread loopThread;

    /**
     * Index 0 of the samples is download and index 1 is upload, and each is divided by a different
     * constant before being stored as a rate; for example, samples of 1000 and 1200 give rates of
     * 200 and 100. The unscaled values go to the history.
     */
    public void updateNotification() {
        try {
            List<Long> samples = sampling.TrafficSampler.getSamples();
            Long downloadRate = samples.get(0);
            Long uploadRate = samples.get(1);

            trafficCounter.setDownloadRate(downloadRate / 5);
            trafficCounter.setUploadRate(uploadRate / 12);
            addSample(downloadRate, uploadRate);
            // Rates are stored before this check, so they keep updating even with no builder
            // (before any start or after stopVpn) or with notifications disabled.
            if ((notificationBuilder == null) || !NotificationHelper.isEnabled()) return;
            long downloadBytes;
            synchronized (trafficCounter) {
                downloadBytes = trafficCounter.downloadBytes;
            }
            long uploadBytes;
            synchronized (trafficCounter) {
                uploadBytes = trafficCounter.uploadBytes;
            }
            notificationBuilder.setContentText(String.format(
                            xorDecode(
                                            "", ""),
                    trafficCounter.formatBytes(downloadBytes, false),
                    trafficCounter.formatBytes(uploadBytes, false)
            ));
            // Uses the same id as startForeground, so this replaces the ongoing notification
            // rather than posting a second one.
            notificationManager.notify(CHANNEL_ID.hashCode(), notificationBuilder.build());
        } catch (Exception ex) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(xorDecode("", ""));
        // Only the reference to the monitor's stats is taken under its lock; later updates act on
        // that same shared object.
        TrafficMonitor monitor = TrafficMonitor.getInstance();
        TrafficMonitor.Stats stats;
        synchronized (monitor) {
            stats = monitor.stats;
        }
        trafficCounter = stats;
        routes = new CidrSet();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system redelivers a null intent when it restarts a sticky service, and in that case
        // no tunnel is started.
        if (intent == null) return START_STICKY;
        NotificationHelper.showStatus(xorDecode("", ""),  xorDecode(
                        "", ""), R.string.app_name, NotificationEvent.START);
        startTimeMillis = SystemClock.elapsedRealtime();
        // The old stats loop is interrupted before it is replaced; its wait then throws and the
        // loop exits.
        if (loopThread != null) loopThread.interrupt();
        loopThread = new Thread(new StatsUpdater(startId));
        loopThread.start();
        if (!TrafficHistory.enabled) TrafficHistory.start();
        notificationBuilder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(xorDecode(
                                "", ""))
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setLocalOnly(true)
                .setCategory(xorDecode("","" ))
                .setUsesChronometer(true);


        var openApp = new Intent(this, OpenVPNClient.class);
        openApp.addCategory(xorDecode("", ""));
        openApp.setAction(xorDecode("", ""));
        openApp.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        var flags2 = 0;
        // From API 31 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
        // there.
        if (Build.VERSION.SDK_INT >= 31) {
            flags2 = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT;
        } else {
            flags2 = PendingIntent.FLAG_CANCEL_CURRENT;
        }

        var mainActivityIntent = PendingIntent.getActivity(this, 0, openApp, flags2);
        notificationBuilder.setContentIntent(mainActivityIntent);

        // From Android O a notification must name an existing channel, so the channel is created
        // before the first post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            var channel = new NotificationChannel(CHANNEL_ID, getClass().getName(), NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
            notificationBuilder.setChannelId(CHANNEL_ID);
        }
        startForeground(CHANNEL_ID.hashCode(), notificationBuilder.build());
        if (managementThread != null) managementThread.interrupt();
        managementThread = new ServerProbeThread(this, this);
        managementThread.start();

        // Tears down the previous session's workers and closes its interface before a new one is
        // built.
        if (vpnThread != null) vpnThread.interrupt();
        if (udpForwarder != null) udpForwarder.interrupt();
        if (dnsForwarder != null) dnsForwarder.interrupt();
        if (tunInterface != null) {
            try {
                tunInterface.close();
            } catch (IOException ignore) {}
        }
        vpnThread = new Thread(new Runnable() {

            @Override
            public void run() {
                var currentLocale = Locale.getDefault();
                try {
                    // These two resolvers become /32 included routes and are also the upstream
                    // list given to the DNS forwarder.
                    var resolverIps = new String[]{xorDecode("", ""), xorDecode("","")};
                    var serverConfig = new ConfigStore(UDPService.this);
                    var serverIp = serverConfig.getServerHost();
                    try {
                        // Takes the first IPv4 address returned; if there is none or the lookup
                        // fails, serverIp keeps the configured host string.
                        Inet4Address ipv4Address = null;
                        for (var addr : InetAddress.getAllByName(serverIp)) {
                            if (addr instanceof Inet4Address) {
                                ipv4Address = (Inet4Address) addr;
                                break;
                            }
                        }
                        if (ipv4Address != null) serverIp = ipv4Address.getHostAddress();
                    } catch (UnknownHostException ignore) {}
                    var destinations = new String[] {
                        serverIp, xorDecode("", ""), xorDecode("", ""),
                    };
                    var includedRouteBuilder = new StringBuilder(xorDecode("", ""));
                    var excludedRouteBuilder = new StringBuilder(xorDecode("","" ));

                    vpnAddress = NetworkUtils.createVpnAddress();

                    // Each destination becomes a /32 block marked false; an
                    // IllegalArgumentException while building one skips only that entry.
                    for (var destinationAddress : destinations) {
                        try {
                            routes.blocks.add(new CidrSet.CidrBlock(new LabeledValue(destinationAddress, 32, 0), false));
                        } catch (IllegalArgumentException ignore) {}
                    }
                    // String.format below uses the default locale, so this setting controls how
                    // the route strings are written, and finally restores the caller's locale.
                    Locale.setDefault(new Locale(xorDecode("","" )));

                    var vpnBuilder = new Builder()
                            .addAddress(vpnAddress.address, vpnAddress.prefixLength);
                    // A prefix of 0 covers the whole address space and is marked for inclusion,
                    // while the /8 block and the VPN's own network are marked false.
                    routes.blocks.add(new CidrSet.CidrBlock(new LabeledValue(xorDecode("","" ), 0, 0), true));
                    routes.blocks.add(new CidrSet.CidrBlock(new LabeledValue(xorDecode("", ""), 8, 0), false));
                    routes.blocks.add(new CidrSet.CidrBlock(new LabeledValue(vpnAddress.network, vpnAddress.prefixLength, 0), false));

                    for (var dnsResolver : resolverIps) {
                        try {
                            routes.blocks.add(new CidrSet.CidrBlock(new LabeledValue(dnsResolver, 32, 0), true));
                        } catch (IllegalArgumentException ignore) {}
                    }
                    // 1500 matches the MTU passed to UdpForwarder, so packet sizes agree on both
                    // sides of the interface.
                    vpnBuilder.setMtu(1500);
                    for (CidrSet.CidrBlock route : routes.selectMarked(true)) {
                        includedRouteBuilder.append(String.format(xorDecode("","" ), route.formatAddress(), route.prefixLength));
                        includedRouteBuilder.append(xorDecode("",""));
                    }
                    // Removes the last separator appended by the loop above.
                    includedRouteBuilder.deleteCharAt(includedRouteBuilder.lastIndexOf(xorDecode("", "")));
                    for (CidrSet.CidrBlock route : routes.selectMarked(false)) {
                        excludedRouteBuilder.append(String.format(xorDecode("", ""), route.formatAddress(), route.prefixLength));
                        excludedRouteBuilder.append(xorDecode("", ""));
                    }
                    excludedRouteBuilder.deleteCharAt(excludedRouteBuilder.lastIndexOf(xorDecode("","" )));
                    log(includedRouteBuilder.toString());
                    log(excludedRouteBuilder.toString());
                    // Any aggregated route contained in this /3 block is logged and skipped
                    // instead of being added.
                    CidrSet.CidrBlock testNet = new CidrSet.CidrBlock(new LabeledValue(
                                    xorDecode(
                                                    "", "")
                                    , 3, 0),
                            true);
                    for (CidrSet.CidrBlock el : routes.aggregate()) {
                        try {
                            if (testNet.contains(el)) {
                                log(xorDecode("","" ) + el.toString());
                                continue;
                            }
                            // Builder.addRoute throws IllegalArgumentException for a route it
                            // rejects; this is caught per route, so one bad route does not abort
                            // setup.
                            vpnBuilder.addRoute(el.formatAddress(), el.prefixLength);
                        } catch (IllegalArgumentException ex) {
                            log(xorDecode(
                                            "",
                                            "") + el + " " + ex.getLocalizedMessage());
                        }
                    }
                    // establish returns null when the app is not prepared as a VPN, and setup
                    // stops without starting any forwarders.
                    tunInterface = vpnBuilder.setSession(getString(R.string.app_name)).establish();
                    if (tunInterface == null) {
                        log(xorDecode("",
                                        ""));
                        return;
                    }
                    // The port is passed both to the DNS forwarder and into udpProxyLocation, so
                    // both forwarders refer to the same local endpoint on the tun address.
                    var udpProxyPort = NetworkUtils.findFreePort(8091, 10);
                    var udpProxyLocation = String.format(xorDecode("",""), vpnAddress.address, udpProxyPort);

                    dnsForwarder = new PdnsdThread(UDPService.this, resolverIps, 53, vpnAddress.address, udpProxyPort);
                    dnsForwarder.listener = new UdpServiceHandle(UDPService.this);
                    dnsForwarder.start();
                    udpForwarder = new UdpForwarder(UDPService.this, tunInterface, 1500, vpnAddress.gateway, xorDecode("",""),
                            xorDecode(
                                            "", ""), xorDecode("",""), udpProxyLocation, true);
                    udpForwarder.listener = new TunnelHandle(UDPService.this);
                    udpForwarder.start();

                    log(xorDecode("", ""));
                    // Cleared only after a successful setup, so the next start builds its routes
                    // from an empty set.
                    routes.blocks.clear();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    log(xorDecode("",
                                    "") + ex);
                }
                finally {
                    // Runs on success, failure and the early return after a null establish.
                    Locale.setDefault(currentLocale);
                }
            }
        }, xorDecode("", ""));
        vpnThread.start();
        return START_STICKY;
    }

    public final void log(String message) {
        Log.d(xorDecode(
                "", ""), message);
    }

    /**
     * Interrupts the probe, setup, UDP and DNS threads before closing the interface, then drops
     * the notification, ends the stats loop and leaves the foreground state.
     */
    public void stopVpn() {
        NotificationHelper.showStatus(xorDecode("", ""),
                xorDecode(
                                "", ""), R.string.app_name, NotificationEvent.STOP);
        if (managementThread != null) managementThread.interrupt();
        managementThread = null;
        if (vpnThread != null) {
            vpnThread.interrupt();
            vpnThread = null;
        }
        // The forwarder is interrupted only if still running, but its reference is cleared either
        // way.
        if (udpForwarder != null && udpForwarder.isAlive())
            udpForwarder.interrupt();
        udpForwarder = null;
        if(dnsForwarder != null && dnsForwarder.isAlive()) {
            dnsForwarder.interrupt();
        }

        dnsForwarder = null;

        if (tunInterface != null) {
            try {
                log(xorDecode(
                                "", ""));
                tunInterface.close();
            } catch (IOException ignore) {}
        }
        notificationManager.cancelAll(); // ikon yg muncul di statusbar nanti
        notificationBuilder =  null;
        if (loopThread != null)
            loopThread.interrupt();
        stopForeground(true);
        stopSelf();
    }

    /**
     * Keeps each history list at a fixed length by dropping the oldest sample before appending the
     * newest; on an empty list remove(0) throws, which is caught and printed.
     */
    public final void addSample(Long downloadRate, Long uploadRate) {
        try {
            if (TrafficHistory.enabled) {
                TrafficHistory.downloadSamples.remove(0);
                TrafficHistory.uploadSamples.remove(0);
                TrafficHistory.downloadSamples.add(downloadRate);
                TrafficHistory.uploadSamples.add(uploadRate);
            }
        } catch (Exception ex) {ex.printStackTrace();}
    }

    @Override
    public IBinder onBind(Intent msg) {
        // Each bind gets a new LocalBinder, which declares no methods.
        return new UDPService.LocalBinder();
    }
    public class LocalBinder extends Binder {
    }
    @Override
    public void onDestroy() {
        stopVpn();
        super.onDestroy();
    }

    public class StatsUpdater implements Runnable {
        /**
         * startId is accepted but not stored.
         */
        public StatsUpdater(int startId) {}

        /**
         * Starts executing the active part of the class' code. This method is
         * called when a thread is started that has been created with a class which
         * implements {@code Runnable}.
         */
        @Override

        public void run() {
            // Holding this object's monitor is required for wait(1000); the loop ends when
            // loopThread's name equals the fixed string or when an interrupt arrives during the
            // wait.
            synchronized (this) {
                while (!loopThread.getName().equals(xorDecode("", ""))) {
                    updateNotification();
                    try {
                        this.wait(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    }
 }
