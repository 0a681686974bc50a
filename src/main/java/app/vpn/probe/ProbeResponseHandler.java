package app.vpn.probe;

import zip.helpers.ZipHelper;

import org.json.JSONObject;

import s0.o_2;

public class ProbeResponseHandler implements o_2.b_2 {

    public final ServerProbeThread owner;

    @Override
    public void a(Object o) {
        String response=(String) o;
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
