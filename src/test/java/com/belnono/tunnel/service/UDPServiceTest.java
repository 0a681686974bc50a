/*
 * Runs UDPService under Robolectric. Each test builds and creates it and hands it the system
 * NotificationManager, and the After method calls stopVpn so that no thread or child process
 * outlives the test. Tests start the service through onStartCommand, then wait on its threads with
 * joins or polling capped near five seconds, so a stuck thread fails an assertion instead of
 * hanging. VpnStatus, TrafficHistory, TrafficMonitor and the shadow's counters are static, so
 * their values carry between calls.
 */
package com.belnono.tunnel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zip.helpers.ZipHelper.xorDecode;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import app.routing.PdnsdThread;

import common.ConfigStore;

import com.belnono.net2vip.R;

import data.TrafficHistory;
import data.TrafficMonitor;

import handlers.TunnelHandle;
import handlers.UdpServiceHandle;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import notifications.NotificationEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import routing.UdpForwarder;
import vpn.ConnectionState;
import vpn.VpnStatus;

@RunWith(RobolectricTestRunner.class)
public class UDPServiceTest {

    UDPService service;

    @Before
    public void create() {
        service = Robolectric.buildService(UDPService.class, new Intent()).create().get();
        // The service asks for its notification manager under a hidden name, which yields none (see README):
        // the tests hand it the manager so that the code after that point runs.
        service.notificationManager = service.getSystemService(NotificationManager.class);
    }

    @After
    public void stop() {
        service.stopVpn();
    }

    @Test
    public void startPostsTheNotificationsAndRunsTheProbeAndTheVpnThread() throws Exception {
        service.onStartCommand(new Intent(), 0, 1);
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertNotNull(shadowOf(service.notificationManager).getNotification(NotificationEvent.START.ordinal() + 1));
        assertTrue(TrafficHistory.enabled);
        assertTrue(service.loopThread.isAlive());

        service.managementThread.join(5000);
        service.vpnThread.join(5000);
        // it gets as far as the tunnel's address; its routes split addresses on a hidden separator
        assertNotNull(service.vpnAddress);
        assertNull(service.tunInterface);
    }

    @Test
    public void startingAgainEndsTheFormerLoopAndClosesTheFormerTunnel() throws Exception {
        service.onStartCommand(new Intent(), 0, 1);
        Thread loop = service.loopThread;
        // A pipe's read end is set as the current tunnel so its closing can be seen: a closed
        // ParcelFileDescriptor leaves its FileDescriptor invalid.
        ParcelFileDescriptor tun = ParcelFileDescriptor.createPipe()[0];
        service.tunInterface = tun;
        // A second start with a new start id must end the first loop thread and close that tunnel.
        service.onStartCommand(new Intent(), 0, 2);
        loop.join(5000);
        assertFalse(loop.isAlive());
        assertFalse(tun.getFileDescriptor().valid());
    }

    @Test
    public void aServerWithOnlyAnIpv6AddressStillGetsTheTunnelsAddress() throws Exception {
        // ConfigStore is constructed first so that its static editor is set before the next line
        // uses it.
        new ConfigStore(service);
        ConfigStore.editor.putString(xorDecode("", ""), "::1").apply();
        service.onStartCommand(new Intent(), 0, 1);
        // the probe stops the service for such a server, and the VPN thread goes on meanwhile
        for (int i = 0; i < 50 && service.vpnAddress == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull(service.vpnAddress);
    }

    @Test
    public void stopEndsThreadsAndProcessesAndTheService() throws Exception {
        service.onStartCommand(new Intent(), 0, 1);
        Thread loop = service.loopThread;
        // A shell script under the forwarder's binary name, in a temporary folder set as
        // nativeLibraryDir, gives the forwarder a child that sleeps 30 s. That is long past the
        // joins, so stopVpn must end it.
        File bin = Files.createTempDirectory("lib").toFile();
        File binary = new File(bin, UdpForwarder.BINARY_NAME);
        Files.writeString(binary.toPath(), "#!/bin/sh\nsleep 30\n");
        binary.setExecutable(true);
        service.getApplicationInfo().nativeLibraryDir = bin.getPath();
        UdpForwarder forwarder = new UdpForwarder(service, ParcelFileDescriptor.createPipe()[0], 1500, "10.0.0.2",
                "255.255.255.0", "127.0.0.1:1080", "10.0.0.1:53", "127.0.0.1:7300", true);
        // With this listener, starting the forwarder is expected to make VpnStatus report running,
        // which the loop below waits for.
        forwarder.listener = new TunnelHandle(service);
        // The forwarder is assigned to the service so that stopVpn reaches it.
        service.udpForwarder = forwarder;
        forwarder.start();
        for (int i = 0; i < 50 && !VpnStatus.isRunning(); i++) {
            Thread.sleep(100);
        }
        assertTrue(VpnStatus.isRunning());

        service.stopVpn();
        forwarder.join(5000);
        loop.join(5000);
        assertFalse(forwarder.isAlive());
        assertFalse(loop.isAlive());
        assertEquals(ConnectionState.DISCONNECTED, VpnStatus.state);
        assertNull(service.managementThread);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /**
     * Replaces TrafficStats' per-uid byte counters with static values that the test raises by
     * hand. Only the test that names this class in Config uses it.
     */
    @Implements(TrafficStats.class)
    public static class ShadowUidTraffic {
        static long received;
        static long sent;

        @Implementation
        protected static long getUidRxBytes(int uid) {
            return received;
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return sent;
        }
    }

    @Test
    @Config(shadows = ShadowUidTraffic.class)
    public void trafficFiguresReachTheStatsAndTheHistory() {
        TrafficHistory.start();
        TrafficMonitor.Stats stats = TrafficMonitor.getInstance().stats;
        // A first update records the baseline, so the checks below measure the 5000 and 1200 bytes
        // added, not the counters' starting values.
        service.updateNotification();
        long download = stats.downloadBytes;
        long upload = stats.uploadBytes;

        ShadowUidTraffic.received += 5000;
        ShadowUidTraffic.sent += 1200;
        service.updateNotification();
        assertEquals(download + 5000, stats.downloadBytes);
        assertEquals(upload + 1200, stats.uploadBytes);
        assertEquals(1000, stats.downloadRate);
        assertEquals(100, stats.uploadRate);
        // The newest sample sits in the last slot, LENGTH - 1, and holds the bytes added since the
        // previous update.
        assertEquals(5000L, (long) TrafficHistory.downloadSamples.get(TrafficHistory.LENGTH - 1));
        assertEquals(1200L, (long) TrafficHistory.uploadSamples.get(TrafficHistory.LENGTH - 1));
    }

    @Test
    public void dnsForwarderStopsAtItsHiddenCharsetAndEndsItsProcess() throws Exception {
        // The thread is expected to end by itself within the join, leaving no process and logging
        // an IllegalCharsetNameException at DEBUG.
        PdnsdThread dns = new PdnsdThread(service, new String[]{"1.1.1.1"}, 53, "10.0.0.1", 8091);
        dns.listener = new UdpServiceHandle(service);
        dns.start();
        dns.join(5000);
        assertNull(dns.process);
        assertTrue(ShadowLog.getLogsForTag("").stream().anyMatch(log -> log.type == Log.DEBUG
                && log.msg.contains("IllegalCharsetNameException")));

        // its template takes the four values that writeConfig gives it
        String template = new String(service.getResources().openRawResource(R.raw.pdnsd_local).readAllBytes());
        // Fills the raw template with four values in order: the server section, the cache folder,
        // the address, and the number that lands in perm_cache. Each value is then checked in its
        // place.
        String config = String.format(template, "server {}", "/cache", "10.0.0.1", 8091);
        assertTrue(config.contains("server {}") && config.contains("cache_dir=\"/cache\"")
                && config.contains("server_ip=10.0.0.1;") && config.contains("perm_cache=8091;"));

        // interrupt is expected to destroy the process set here and clear the field. waitFor
        // returning true within 5 s shows the 30 s sleep was cut short.
        Process process = new ProcessBuilder("sleep", "30").start();
        dns.process = process;
        dns.interrupt();
        assertTrue(process.waitFor(5, TimeUnit.SECONDS));
        assertNull(dns.process);
    }
}
