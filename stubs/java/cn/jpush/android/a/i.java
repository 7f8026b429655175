/* Stand-in for the JPush SDK's Wi-Fi source: the device's WifiManager and its scan results. */
package cn.jpush.android.a;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import org.json.JSONArray;

public class i {
    private final WifiManager wifi;

    public i(Context context) {
        wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public boolean a() {
        return wifi.isWifiEnabled();
    }

    public WifiManager b() {
        return wifi;
    }

    public JSONArray c() {
        JSONArray out = new JSONArray();
        for (ScanResult r : wifi.getScanResults()) {
            out.put(r.BSSID);
        }
        return out;
    }
}
