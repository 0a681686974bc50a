/*
 * Volley success listener for a request sent by ServerProbeThread: it parses the body as JSON and
 * stops the VPN through the owner's service when one decoded field equals either of two decoded
 * values.
 */
package app.vpn.probe;

import zip.helpers.ZipHelper;

import org.json.JSONObject;

import com.android.volley.Response;

public class ProbeResponseHandler implements Response.Listener<String> {

    public final ServerProbeThread owner;

    @Override
    public void onResponse(String response) {
        // Malformed JSON or a missing field throws and is ignored, leaving the VPN running.
        try {
            JSONObject json=new JSONObject(response);
            if(json.getString(ZipHelper.xorDecode("", "")).equals(ZipHelper.xorDecode("", "")) || json.getString(ZipHelper.xorDecode("", "")).equals(ZipHelper.xorDecode("", ""))){
                this.owner.service.stopVpn();
            }
        } catch (Exception ignored) {

        }
    }

    public ProbeResponseHandler(ServerProbeThread owner) {
        this.owner=owner;
    }
}
