package app.vpn.ui;

import android.view.View;
import android.widget.AdapterView;

import com.belnono.tunnel.activities.OpenVPNClient;

import zip.helpers.ZipHelper;
import common.ConfigStore;

/**
 * Stores the index and the first value of the picked server entry and shows the custom server
 * layout only for the entry at index 1.
 */
public class ServerSelectListener implements AdapterView.OnItemSelectedListener {

    public final OpenVPNClient activity;

    public ServerSelectListener(OpenVPNClient activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            String selectedServer = activity.serverList.get(position)[0];
            ConfigStore.editor.putInt(ZipHelper.xorDecode("", ""), position).apply();
            ConfigStore.editor.putString(ZipHelper.xorDecode("", ""), selectedServer).apply();
        } catch (Exception ignored) {
        }

        // Only the entry at index 1 shows the custom server layout.
        activity.customServerLayout.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // intentional no-op: nothing to store when nothing is picked
    }
}
