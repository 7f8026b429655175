/*
 * Gives every test the same ShopServer, started once and reset to its seed before each test, and
 * points the app at it through a system property set on that first start. fresh() also empties the
 * app's static state and installs a new paused executor for AsyncTasks, so no request runs until
 * network() or settle() drives it. settle() alternates the main looper with that executor, and
 * record() reads the server's state. fresh() must come first, because the other methods use the
 * server and executor it sets.
 */
package galtenor.bodong.com;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import galtenor.bodong.com.base.CApplication;
import galtenor.bodong.com.view.SlideShowView;
import galtenor.bodong.server.ShopServer;

import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The backend's replacement for tests and the start, one per JVM (SysConst reads its address once), and
 * the app's background work run to its end.
 */
public final class Backend {
    /**
     * Null until the first fresh(); after that it is kept for the whole JVM and only reset.
     */
    private static ShopServer server;
    private static PausedExecutorService executor;
    /** While set, settle() runs the screen's thread alone: the requests wait. */
    static boolean screenOnly;

    private Backend() {
    }

    /** The server, started on first use and reset to its seed; the app points at it. */
    public static synchronized ShopServer fresh() throws Exception {
        if (server == null) {
            server = ShopServer.start();
            // Set only on the first start, because the address is read once; every later test
            // reuses the same base.
            System.setProperty("galtenor.server", server.base());
        } else {
            server.reset();
        }
        // a new process: the app's static state starts empty
        CApplication.user = null;
        SlideShowView.imageUrls.clear();
        galtenor.bodong.com.activity.TradingCardActivity.cardActivity = null;
        // Each test gets a new executor, so tasks still queued on the previous one never run and
        // no earlier test's request can answer into this one.
        executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        return server;
    }

    /** The record of the replacement's state in that list with that id, or null. */
    public static com.google.gson.JsonObject record(String list, String id) {
        // A linear scan of the named array in which the first entry whose id string equals id
        // wins; for example, record("users", "1") gives user 1's object.
        for (com.google.gson.JsonElement e : server.state().getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Runs the requests waiting now, off the screen's thread, and leaves their answers unread. */
    public static void network() {
        // Only the executor runs here; the results that AsyncTasks post back to the main looper
        // stay queued until settle() or a test idles the looper.
        executor.runAll();
    }

    /**
     * Runs the app's AsyncTasks and the main looper until neither has work. The main looper goes first,
     * as on a device the screen answers before the network does.
     */
    public static void settle() {
        // With screenOnly set, only the main looper runs, and the requests already queued stay in
        // the executor until a later call.
        if (screenOnly) {
            shadowOf(Looper.getMainLooper()).idle();
            return;
        }
        // Capped at 100 rounds because each task may queue another; after the last round it
        // returns with whatever is still queued.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            int ran = executor.runAll();
            shadowOf(Looper.getMainLooper()).idle();
            // It stops only when this round ran no task, the looper is empty and one more runAll()
            // finds nothing. That last runAll() also runs any task the final idle posted, and the
            // loop then goes on.
            if (ran == 0 && shadowOf(Looper.getMainLooper()).isIdle() && executor.runAll() == 0) {
                return;
            }
        }
    }
}
