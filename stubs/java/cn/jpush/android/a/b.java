/* Stand-in for the JPush SDK's cell-tower source: no device, so it knows no cells. */
package cn.jpush.android.a;

import android.content.Context;

import org.json.JSONArray;

public class b {
    public b(Context context) {
    }

    public boolean e() {
        return false;
    }

    public JSONArray b() {
        return new JSONArray();
    }

    public JSONArray c() {
        return new JSONArray();
    }
}
