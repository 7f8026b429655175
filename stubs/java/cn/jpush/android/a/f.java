/* Stand-in for the JPush SDK's scanner handler. */
package cn.jpush.android.a;

import android.os.Handler;
import android.os.Looper;

public class f extends Handler {
    public f(Looper looper) {
        super(looper);
    }
}
