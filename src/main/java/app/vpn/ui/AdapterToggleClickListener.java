package app.vpn.ui;

import android.view.View;
import android.widget.ArrayAdapter;

import com.belnono.tunnel.activities.OpenVPNClient;

import zip.helpers.ZipHelper;

/**
 * Switches the adapter of the server spinner depending on whether the toggle is checked and, for
 * the first adapter, re-applies the saved selection after the swap.
 */
public class AdapterToggleClickListener implements View.OnClickListener {

    public final OpenVPNClient activity;
    public final ArrayAdapter listAdapter;
    public final ArrayAdapter gridAdapter;

    public AdapterToggleClickListener(OpenVPNClient activity, ArrayAdapter listAdapter, ArrayAdapter gridAdapter) {
        this.activity = activity;
        this.listAdapter = listAdapter;
        this.gridAdapter = gridAdapter;
    }

    @Override
    public void onClick(View view) {
        activity.onToggleChanged(activity.toggleSwitch.isChecked());
        if (activity.toggleSwitch.isChecked()) {
            activity.serverSpinner.setAdapter(listAdapter);
            activity.serverSpinner.setSelection(activity.preferences.getInt(ZipHelper.xorDecode("", ""), 0));
        } else {
            activity.serverSpinner.setAdapter(gridAdapter);
        }
    }
}
