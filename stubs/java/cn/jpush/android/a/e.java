/* Stand-in for the JPush SDK's Wi-Fi scan receiver: hands the scan results to its scanner. */
package cn.jpush.android.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class e extends BroadcastReceiver {
    private final d scanner;

    e(d scanner, byte unused) {
        this.scanner = scanner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        scanner.b(scanner.s.c());
    }
}
