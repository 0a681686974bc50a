/*
 * Builds the main screen from the config array that the base class reads, keeps its controls in
 * step with the shared VpnStatus, and starts or stops the UDP tunnel service. onCreate fills the
 * lists from the config, wires the controls to their listeners, registers a state listener and
 * starts a timer that refreshes uptime and traffic every second. The connect button stops a tunnel
 * that is running or starting. Otherwise, in UDP mode, it saves the account and asks for VPN
 * permission, and onActivityResult starts UDPService once permission is given. onDestroy must undo
 * what onCreate registered.
 */
package com.belnono.tunnel.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.VpnService;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import app.vpn.ui.AdapterToggleClickListener;
import app.vpn.ui.ConfigBaseActivity;
import app.vpn.ui.ConnectionStateListener;
import app.vpn.ui.ConnectionTimerTask;
import app.vpn.ui.ProtocolRadioListener;
import app.vpn.ui.ServerSelectListener;

import com.belnono.net2vip.R;
import com.belnono.tunnel.service.UDPService;

import common.ConfigStore;

import data.TrafficMonitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.adapters.NetworkAdapter;
import ui.adapters.ServerAdapter;
import ui.widgets.ProgressRing;

import vpn.ConnectionState;
import vpn.VpnStatus;

import static zip.helpers.ZipHelper.xorDecode;

/* The main screen: the mode, the server or network, the protocol, the account and the connect button. */
public class OpenVPNClient extends ConfigBaseActivity {

    public Switch toggleSwitch;
    public Spinner serverSpinner;
    public RadioGroup protocolGroup;
    public View websocketLayout;
    public View customServerLayout;
    public EditText usernameInput;
    public EditText passwordInput;
    public Button connectButton;
    public TextView statusText;
    public ProgressRing progressBar;
    public TextView durationText;
    public TextView downloadText;
    public TextView uploadText;
    /**
     * Activity-private preferences and their editor; settings holds the app-wide store.
     */
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    public ConfigStore settings;
    /**
     * Two strings read from each config entry, in config order; backs the ServerAdapter.
     */
    public ArrayList<String[]> serverList = new ArrayList<>();
    /**
     * Set when permission is granted and cleared on stop, so the button can stop a tunnel that has
     * not yet reached CONNECTED.
     */
    public boolean isConnecting;
    public ConnectionStateListener stateListener;
    /**
     * Runs ConnectionTimerTask every second; cancelled in onDestroy.
     */
    public Timer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        settings = new ConfigStore(this);
        preferences = getPreferences(MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        toggleSwitch = findViewById(R.id.toggle_switch);
        serverSpinner = findViewById(R.id.server_spinner);
        protocolGroup = findViewById(R.id.protocol_group);
        websocketLayout = findViewById(R.id.websocket_layout);
        customServerLayout = findViewById(R.id.custom_server_layout);
        usernameInput = findViewById(R.id.username);
        passwordInput = findViewById(R.id.password);
        connectButton = findViewById(R.id.connect_button);
        statusText = findViewById(R.id.status_text);
        progressBar = findViewById(R.id.progress_bar);
        durationText = findViewById(R.id.duration_text);
        downloadText = findViewById(R.id.download_text);
        uploadText = findViewById(R.id.upload_text);

        // each config entry is both a network and a server: its name and its info
        List<JSONObject> entries = new ArrayList<>();
        // The loop guard turns a null array into empty lists.
        JSONArray config = readConfigArray();
        // A JSONException ends the reading; entries already added stay and are shown.
        try {
            for (int i = 0; config != null && i < config.length(); i++) {
                JSONObject entry = config.getJSONObject(i);
                entries.add(entry);
                serverList.add(new String[]{entry.getString(xorDecode("", "")), entry.getString(xorDecode("", ""))});
            }
        } catch (JSONException ignored) {
        }

        // The switch shows the stored mode before the listener runs, so the call below sets up the
        // adapters for that mode.
        toggleSwitch.setChecked(settings.isUdpMode());
        AdapterToggleClickListener toggleListener = new AdapterToggleClickListener(this,
                new ServerAdapter(this, serverList), new NetworkAdapter(this, entries));
        toggleSwitch.setOnClickListener(toggleListener);
        // Calling the listener by hand applies the stored mode at startup, as a user click would.
        toggleListener.onClick(toggleSwitch);
        serverSpinner.setOnItemSelectedListener(new ServerSelectListener(this));
        protocolGroup.setOnCheckedChangeListener(new ProtocolRadioListener(this));
        connectButton.setOnClickListener(view -> onConnectClicked());

        stateListener = new ConnectionStateListener(this);
        // VpnStatus keeps its listeners in a static list, so without the remove in onDestroy this
        // listener, and the activity it holds, would stay referenced.
        VpnStatus.addListener(stateListener);
        timer = new Timer();
        // First run at once, then every 1000 ms on the timer's own thread, all sharing one stats
        // object.
        timer.schedule(new ConnectionTimerTask(this, TrafficMonitor.getInstance().stats), 0, 1000);
    }

    @Override
    protected void onDestroy() {
        // Stops further timer runs and state callbacks before the screen goes away.
        timer.cancel();
        VpnStatus.removeListener(stateListener);
        super.onDestroy();
    }

    /**
     * Read again by onConnectClicked and by the next onCreate.
     */
    public void onToggleChanged(boolean udpMode) {
        settings.setUdpMode(udpMode);
    }

    /* Stops the tunnel that runs or starts; in UDP mode, starts one once the user allows the VPN. The other
       modes' engine is not part of this project. */
    public void onConnectClicked() {
        // isConnecting covers the time between starting the service and CONNECTED, while isRunning
        // is still false.
        if (isConnecting || VpnStatus.isRunning()) {
            isConnecting = false;
            stopService(new Intent(this, UDPService.class));
            // STOPPED is set here directly, without waiting for the service, so the screen updates
            // at once.
            VpnStatus.updateState(ConnectionState.STOPPED, "stopped");
        } else if (settings.isUdpMode()) {
            // Spinner position 1 is stored as the custom-credentials flag.
            settings.saveAccount(usernameInput.getText().toString(), passwordInput.getText().toString(),
                    serverSpinner.getSelectedItemPosition() == 1);
            VpnStatus.updateState(ConnectionState.WAITING, "waiting for permission");
            // prepare returns null when the VPN is already allowed for this app; the result path
            // then runs directly with RESULT_OK.
            Intent permission = VpnService.prepare(this);
            if (permission != null) {
                startActivityForResult(permission, 0);
            } else {
                onActivityResult(0, RESULT_OK, null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so every result that reaches this screen is treated as the
        // permission answer.
        if (resultCode != RESULT_OK) {
            VpnStatus.updateState(ConnectionState.DISCONNECTED, "permission refused");
            return;
        }
        isConnecting = true;
        VpnStatus.updateState(ConnectionState.CONNECTING, "connecting");
        startService(new Intent(this, UDPService.class));
    }

    public void setControlsEnabled(boolean enabled) {
        toggleSwitch.setEnabled(enabled);
        serverSpinner.setEnabled(enabled);
        // Enabling a RadioGroup does not reach its buttons, so each child is set.
        for (int i = 0; i < protocolGroup.getChildCount(); i++) {
            protocolGroup.getChildAt(i).setEnabled(enabled);
        }
        usernameInput.setEnabled(enabled);
        passwordInput.setEnabled(enabled);
        // Disabling leaves the button text alone; onConnected sets it.
        if (enabled) {
            connectButton.setText(R.string.connect);
        }
    }

    public void onConnected() {
        connectButton.setText(R.string.disconnect);
    }

    /* shows the uptime and traffic at once, without waiting for the timer */
    public void refreshViews() {
        // Runs the task once on the caller's thread instead of scheduling it.
        new ConnectionTimerTask(this, TrafficMonitor.getInstance().stats).run();
    }

    public void handleMatchedMessage() {
        // Only stops the service; VpnStatus is not updated here.
        stopService(new Intent(this, UDPService.class));
    }
}
