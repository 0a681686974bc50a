/*
 * Drives OpenVPNClient through its widgets and checks several results: what it stores in
 * preferences and settings, which list and options it shows, and how it starts and stops
 * UDPService and follows VpnStatus. VpnStatus.state is static and shared across tests, so each
 * test resets it before building a fresh activity. The server list then gets two entries; the
 * second is the one the tests pick to reveal the custom options.
 */
package com.belnono.tunnel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zip.helpers.ZipHelper.xorDecode;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.belnono.net2vip.R;
import com.belnono.tunnel.service.UDPService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ui.adapters.NetworkAdapter;
import ui.adapters.ServerAdapter;
import vpn.ConnectionState;
import vpn.VpnStatus;

@RunWith(RobolectricTestRunner.class)
public class OpenVPNClientTest {

    OpenVPNClient activity;

    @Before
    public void launch() {
        VpnStatus.state = ConnectionState.DISCONNECTED;
        activity = Robolectric.buildActivity(OpenVPNClient.class).setup().get();
        // the config's entries can't be read (hidden names), so the tests give the server list its entries
        activity.serverList.add(new String[]{"first.example", ""});
        activity.serverList.add(new String[]{"custom.example", ""});
    }

    @Test
    public void toggleStoresTheModeAndSwapsTheLists() {
        // The value 1 stored under this key is expected to come back as the spinner's selection
        // once the switch swaps in the ServerAdapter, as the check on position 1 shows.
        activity.preferencesEditor.putInt(xorDecode("", ""), 1).apply();
        activity.toggleSwitch.performClick();
        assertTrue(activity.settings.isUdpMode());
        assertTrue(activity.serverSpinner.getAdapter() instanceof ServerAdapter);
        assertEquals(1, activity.serverSpinner.getSelectedItemPosition());

        activity.toggleSwitch.performClick();
        assertFalse(activity.settings.isUdpMode());
        assertTrue(activity.serverSpinner.getAdapter() instanceof NetworkAdapter);
    }

    @Test
    public void protocolChoiceIsStoredAndShowsTheWebSocketOptions() {
        // Checking a radio button calls the group's listener at once. The getInt default of -1
        // would show that nothing was stored.
        activity.protocolGroup.check(R.id.ssl_websocket_btn);
        assertEquals(1, activity.preferences.getInt(xorDecode("", ""), -1));
        assertEquals(View.VISIBLE, activity.websocketLayout.getVisibility());

        activity.protocolGroup.check(R.id.direct_btn);
        assertEquals(0, activity.preferences.getInt(xorDecode("", ""), -1));
        assertEquals(View.GONE, activity.websocketLayout.getVisibility());
    }

    @Test
    public void serverChoiceIsStoredAndShowsTheCustomOptions() {
        // The switch is flipped first so that the spinner shows the ServerAdapter with the two
        // entries added at launch.
        activity.toggleSwitch.performClick();
        activity.serverSpinner.setSelection(1);
        // The selection can reach its listener through a message posted to the main looper, so the
        // looper is idled before the settings are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("custom.example", activity.settings.getServerHost());
        assertEquals(View.VISIBLE, activity.customServerLayout.getVisibility());

        activity.serverSpinner.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("first.example", activity.settings.getServerHost());
        assertEquals(View.GONE, activity.customServerLayout.getVisibility());
    }

    @Test
    public void connectStartsTheServiceInUdpModeAndStopsIt() {
        // Before UDP mode is on, a click starts no activity at all.
        activity.connectButton.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.toggleSwitch.performClick();
        activity.serverSpinner.setSelection(1);
        activity.usernameInput.setText("user");
        activity.connectButton.performClick();
        assertEquals(activity.getString(R.string.wait), activity.statusText.getText().toString());
        // The click opened an activity for a result. Answering it with RESULT_OK is what leads to
        // UDPService being started, so the service check must follow this line.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(UDPService.class.getName(), started.getComponent().getClassName());
        assertEquals(activity.getString(R.string.connecting), activity.statusText.getText().toString());
        assertFalse(activity.serverSpinner.isEnabled());
        assertEquals("user", activity.settings.getUsername());
        assertTrue(activity.settings.useCustomCredentials());

        // The screen changes right after updateState with no looper idle, so the state listener
        // runs on this thread.
        VpnStatus.updateState(ConnectionState.CONNECTED, "tunnel started");
        assertEquals(activity.getString(R.string.connected), activity.statusText.getText().toString());
        assertEquals(activity.getColor(R.color.belnono_stop_bg), activity.statusText.getCurrentTextColor());
        assertEquals(100, activity.progressBar.getProgress());
        assertEquals(activity.getString(R.string.disconnect), activity.connectButton.getText().toString());
        assertNull(ShadowToast.getLatestToast());

        // A second click while CONNECTED stops the service and resets the screen instead of
        // starting again.
        activity.connectButton.performClick();
        assertEquals(UDPService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertEquals(activity.getString(R.string.disconnected), activity.statusText.getText().toString());
        assertEquals(0, activity.progressBar.getProgress());
        assertTrue(activity.serverSpinner.isEnabled());

        // only the (hidden) matched message shows its toast and stops the service
        VpnStatus.updateState(ConnectionState.CONNECTED, xorDecode("", ""));
        assertNotNull(ShadowToast.getLatestToast());
        assertNotNull(shadowOf(activity).getNextStoppedService());
    }

    @Test
    public void timerFillsUptimeAndTrafficOnlyWhileRunning() throws InterruptedException {
        activity.toggleSwitch.performClick();
        activity.durationText.setText("-");
        activity.downloadText.setText("-");
        // Over a second of real time passes so that a timer tick can come due; idling then runs
        // what it posted to the main thread. While DISCONNECTED, the text must keep the "-" set
        // above.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("-", activity.durationText.getText().toString());

        // The state is set directly, not through updateState, so only the timer can notice the
        // change.
        VpnStatus.state = ConnectionState.CONNECTED;
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        // their formats are hidden strings, which yield ""
        assertEquals("", activity.durationText.getText().toString());
        assertEquals("", activity.downloadText.getText().toString());
    }
}
