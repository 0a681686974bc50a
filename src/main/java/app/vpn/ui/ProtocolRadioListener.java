package app.vpn.ui;

import android.view.View;
import android.widget.RadioGroup;

import com.belnono.net2vip.R;
import com.belnono.tunnel.activities.OpenVPNClient;

import zip.helpers.ZipHelper;

/**
 * Saves the index of the checked button and shows the WebSocket layout only while the SSL
 * WebSocket option is checked.
 */
public class ProtocolRadioListener implements RadioGroup.OnCheckedChangeListener {

    public final OpenVPNClient activity;

    public ProtocolRadioListener(OpenVPNClient activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        int selectedIndex = radioGroup.indexOfChild(radioGroup.findViewById(checkedId));
        activity.preferencesEditor.putInt(ZipHelper.xorDecode("", ""), selectedIndex).apply();
        activity.websocketLayout.setVisibility(checkedId == R.id.ssl_websocket_btn ? View.VISIBLE : View.GONE);
    }
}
