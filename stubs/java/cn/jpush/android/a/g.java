/* Stand-in for the JPush SDK's GPS source: no device, so it has no fix. */
package cn.jpush.android.a;

import android.content.Context;

public class g {
    private long time;
    private String location;

    public g(Context context) {
    }

    public boolean a() {
        return false;
    }

    public void b() {
        time = System.currentTimeMillis();
    }

    public void c() {
        location = null;
    }

    public String d() {
        return location;
    }

    public long e() {
        return time;
    }
}
