/*
 * Runs one round of data gathering for a subclass, keeping results in the fields v, z and y and
 * returning v and z through b() and c(). f() starts a round; the global flag PushService.A lets it
 * run only once until g() clears it, and each cache is filled only when its check against an entry
 * of A passes. e() moves the state in p from 1 to 2 and sends messages 1 and 5 to handler l. g()
 * ends the round, unregisters receiver n and resets p to 0.
 */
package cn.jpush.android.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.telephony.CellLocation;
import android.widget.Toast;

import cn.jpush.android.service.PushService;
import cn.jpush.android.util.x;

import java.util.Date;

import org.json.JSONArray;

public abstract class d {

    /**
     * Filled once by the static block. Its entries are the arguments for the checks in a(Context),
     * b() and f(), the IntentFilter actions in f(), and the default key.
     */
    private static final String[] A;
    public static int b;
    /**
     * When false, e() does not try setWifiEnabled(true) and schedules message 5 after 8000 ms
     * instead.
     */
    public static boolean c;
    /**
     * Gates the toast in access$3500; the static block starts it as false.
     */
    static boolean f;
    protected boolean d;
    /**
     * Set by the four-argument constructor and cleared at the start of f(); e() uses it to choose
     * between an immediate message 5 and a setWifiEnabled(true) attempt.
     */
    private boolean e = false;
    /**
     * Becomes true once f() has registered n; while it is true, f() skips the call to d().
     */
    private boolean q = false;
    private final Date u = new Date();
    int[] k;
    boolean x_2 = false;
    /**
     * True after e() has switched Wi-Fi on through setWifiEnabled(true), false after it starts a
     * scan directly.
     */
    boolean r;
    /**
     * Never null or empty after construction, because empty input falls back to A[2].
     */
    public String a_3;
    private int t;
    boolean m;
    /**
     * Round state: g() resets it to 0, e() acts only at 1 and moves it to 2, and access$3200 sets
     * it to 3. g() does its full teardown only when it is above 0.
     */
    int p;
    int g;
    Context j;
    JSONArray z;
    private JSONArray v;
    private String y;
    /**
     * Time in ms at which e() began trying to enable Wi-Fi.
     */
    long o;
    b h;
    i s;
    private g i;
    /**
     * Result of s.a() taken in f() before anything is changed; g() calls setWifiEnabled(false)
     * only when it was false.
     */
    private boolean w;
    f l;

    /**
     * Registered for the actions A[4] and A[5] in f() and unregistered in g().
     */
    final BroadcastReceiver n = new e(this, (byte) 0);

    /**
     * True only when all four checks pass; && stops at the first one that fails. g() requires this
     * before it unregisters n.
     */
    public static boolean a(final Context context) {
        return cn.jpush.android.util.a.c(context, A[3])
                && cn.jpush.android.util.a.c(context, A[6])
                && cn.jpush.android.util.a.c(context, A[1])
                && cn.jpush.android.util.a.c(context, A[0]);
    }

    private d(final Context context) {
        // Keeps the application context, so the scanner never holds on to an Activity.
        this.j = context.getApplicationContext();
        this.h = new b(context);
        this.s = new i(context);
        this.i = new g(context);
    }

    private d(final Context context, final String key) {
        this(context);
        if (key != null && !"".equals(key)) {
            this.a_3 = key;
        } else {
            this.a_3 = A[2];
        }
    }

    private d(final Context context, final String key, final boolean noReceiver) {
        this(context, key);
        this.x_2 = noReceiver;
    }

    /**
     * The only public constructor; the chain sets the context, the helpers and the key before
     * noReceiver and autoEnable.
     */
    public d(final Context context, final String key, final boolean noReceiver, final boolean autoEnable) {
        this(context, key, noReceiver);
        this.e = autoEnable;
    }

    static int access$3200(final d scanner, final int value) {
        // Sets p to 3 and returns 3.
        scanner.p = 3;
        return 3;
    }

    static void access$3500(final d scanner, final Object message) {
        // Shows nothing unless f is true.
        if (f) {
            message.toString();
            x.c();
            final String text = String.valueOf(message);
            Toast.makeText(scanner.j, text, Toast.LENGTH_SHORT).show();
        }
    }

    static boolean access$3600(final d scanner, final boolean flag) {
        scanner.m = false;
        return false;
    }

    public final String a() {
        // Never returns null: a null from i.d() is replaced by an empty string.
        final String location = this.i.d();
        String result;
        if (location == null) {
            result = "";
        } else {
            result = location;
        }
        return result;
    }

    public final void a(final JSONArray cellCache) {
        this.v = cellCache;
    }

    public final JSONArray b() {
        // Returns null when the check on A[3] fails, before h is consulted.
        if (!cn.jpush.android.util.a.c(this.j, A[3])) {
            return null;
        }
        JSONArray result;
        // Uses h.b() when h.e() is true; otherwise uses the array that f() cached or that
        // a(JSONArray) stored.
        if (this.h.e()) {
            result = this.h.b();
        } else {
            result = this.v;
        }
        return result;
    }

    public final void b(final JSONArray scanResult) {
        this.z = scanResult;
    }

    public final JSONArray c() {
        JSONArray scanResult;
        // Gives back z as it is, so the result is null when nothing has been stored.
        if (this.z != null) {
            scanResult = this.z;
        } else {
            scanResult = null;
        }
        return scanResult;
    }


    /**
     * Subclass hook; f() calls it as its last step.
     */
    public abstract void d();

    public final void e() {
        // Acts only in state 1, so a repeated call during a round does nothing.
        if (this.p != 1) {
            return;
        }
        CellLocation.requestLocationUpdate();
        this.p = 2;
        // l must be non-null here. Message 1 is sent before the Wi-Fi branch, whichever branch is
        // then taken.
        this.l.sendEmptyMessage(1);
        if (this.s.b().isWifiEnabled()) {
            this.s.b().startScan();
            this.r = false;
        } else if (!this.e) {
            this.l.sendEmptyMessageDelayed(5, 0L);
        } else {
            this.o = System.currentTimeMillis();
            // With c false, or when setWifiEnabled(true) returns false, message 5 is sent 8000 ms
            // later; otherwise r records the switch.
            if (!c || !this.s.b().setWifiEnabled(true)) {
                this.l.sendEmptyMessageDelayed(5, 8000L);
            } else {
                this.r = true;
            }
        }
    }

    public final void f() {
        // The first call sets the global flag and goes on; later calls return at once until g()
        // clears it.
        if (!PushService.A) {
            PushService.A = true;
        } else {
            return;
        }

        // Both flags are reset at the start of every round, which overrides the constructor
        // arguments.
        this.e = false;
        this.x_2 = false;
        // Each of the three blocks that follow fills one cache when its check passes and empties
        // it when the check fails.
        if (!cn.jpush.android.util.a.c(this.j, A[3])) {
            x.f();
            this.v = null;
        } else {
            this.v = this.h.c();
        }

        if (!cn.jpush.android.util.a.c(this.j, A[6])) {
            x.f();
            this.z = null;
        } else {
            this.w = this.s.a();
            if (!this.s.a()) {
                if (!this.e) {
                    this.z = null;
                } else if (!cn.jpush.android.util.a.c(this.j, A[1])) {
                    x.f();
                    this.z = null;
                } else if (!this.x_2) {
                    IntentFilter intentFilter = new IntentFilter(A[4]);
                    this.j.registerReceiver(this.n, intentFilter);
                    intentFilter = new IntentFilter(A[5]);
                    this.j.registerReceiver(this.n, intentFilter);
                    this.s.b().setWifiEnabled(true);
                    this.q = true;
                }
            } else {
                this.z = this.s.c();
            }
        }

        if (!cn.jpush.android.util.a.c(this.j, A[0])) {
            x.f();
            this.y = "";
        } else {
            if (!this.i.a()) {
                this.y = "";
            } else {
                this.i.b();
                // y is taken only when i.d() is non-null and less than 30000 ms have passed since
                // i.e(). For example, at 20000 ms it is taken; at 40000 ms y keeps its earlier
                // value.
                if ("" != this.i.d() && this.i.d() != null && System.currentTimeMillis() - this.i.e() < 30000L) {
                    this.t = 0;
                    this.y = this.i.d();
                }
            }
        }
        // x_2 was cleared above, so whether d() runs depends only on q.
        if (!this.q && !this.x_2) {
            this.d();
        }
    }


    public final void g() {
        // Cleared first, so a later f() can start a new round even when the rest of this method
        // returns early.
        PushService.A = false;
        if (cn.jpush.android.util.a.c(this.j, A[0]) && this.i.a()) {
            this.i.c();
        }
        if (!this.w && cn.jpush.android.util.a.c(this.j, A[1])) {
            this.s.b().setWifiEnabled(false);
        }
        // Without an active state, or if any check in a(j) fails, the receiver and the handler are
        // left as they are.
        if (this.p <= 0 || !a(this.j)) {
            return;
        }
        this.j.unregisterReceiver(this.n);
        // l is dropped, so e() must not run again until l is set anew.
        this.l = null;
        this.p = 0;
        if (!this.w) {
            this.d = false;
            this.s.b().setWifiEnabled(false);
        }
    }


    static {
        // Decodes the obfuscated string table
        final String[] encoded = {"", "", "", "", "", "", ""};
        final String[] strings = new String[7];
        for (int index = 0; index < encoded.length; index++) {
            final char[] chars = encoded[index].toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 5) {
                    case 0:
                        mask = 49;
                        break;
                    case 1:
                        mask = 11;
                        break;
                    case 2:
                        mask = 20;
                        break;
                    case 3:
                        mask = 125;
                        break;
                    default:
                        mask = 23;
                        break;
                }
                chars[position] = (char) (mask ^ chars[position]);
                position++;
            } while (position < chars.length);
            strings[index] = new String(chars).intern();
        }
        A = strings;
        // b, c and f get their starting values here, after A has been built.
        b = 15000;
        c = true;
        f = false;
    }
}
