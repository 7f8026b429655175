/* Stand-in for the JPush SDK's logger. */
package cn.jpush.android.util;

import android.util.Log;

public class x {
    public static void c() {
        Log.d("JPush", "scanner");
    }

    public static void f() {
        Log.w("JPush", "permission missing");
    }
}
