/*
 * Robolectric helpers that act as a person does, with each step followed by Backend.settle().
 * start() seeds preferences, builds InitActivity and then builds the activity it started. tap and
 * pick find views by shown text and fire the click a device would. The WebView helpers call the
 * screen's JS bridge by reflection and insist on the JavascriptInterface mark. loadOnScreenThread,
 * screenOnly and pageArrives share the Backend.screenOnly flag to check that a list's items change
 * only when the screen thread takes the answered requests.
 */
package galtenor.bodong.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.TextView;

import galtenor.bodong.com.activity.MainTabActivity;
import galtenor.bodong.com.view.PullToRefreshView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives the app as a person does: from its start, by what a screen shows. */
public final class App {
    private App() {
    }

    /** A logged-in user as the app keeps it between starts (prefs "UserConfig"). */
    public static void loggedIn(String userId, String phone) {
        // commit() writes at once, so activities built afterwards read these values.
        RuntimeEnvironment.getApplication().getSharedPreferences("UserConfig", 0).edit().putString("userId", userId)
                .putString("phone", phone).putString("name", "小明").commit();
    }

    /** A later launch (guide seen): launcher activity → main tabs, with the first tab loaded. */
    public static MainTabActivity start() {
        RuntimeEnvironment.getApplication().getSharedPreferences("my_pref", 0).edit()
                .putString("guide_activity", "false").commit();
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        // The intent InitActivity started is reused, so its extras reach MainTabActivity.
        Intent next = shadowOf(init).getNextStartedActivity();
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
        Backend.settle();
        return tabs;
    }

    /** Taps the tab at index (0 home, 1 cart, 2 tribune, 3 my) and returns its activity. */
    public static Activity tab(MainTabActivity tabs, int index) {
        ((RadioButton) tabs.getTabHost().getTabWidget().getChildTabViewAt(index).findViewById(R.id.radio_button))
                .setChecked(true);
        Backend.settle();
        return tabs.getCurrentActivity();
    }

    /** A shown TextView with this text, or null. */
    public static TextView text(View v, String text) {
        // Depth-first: a hidden view hides its whole subtree, and the first match in child order
        // wins.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = text(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps what shows this text: the nearest view that takes clicks, or the list row it stands in. */
    public static void tap(Activity activity, String label) {
        View v = text(activity.getWindow().getDecorView(), label);
        if (v == null) {
            throw new AssertionError("not shown: " + label);
        }
        tap(v);
    }

    public static void tap(View v) {
        // Every ancestor up to the root must be VISIBLE, or the tap fails.
        for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (at.getVisibility() != View.VISIBLE) {
                throw new AssertionError("not shown");
            }
        }
        // Walks up from the view: an ancestor with its own click listener is tested before the
        // list check, so a control inside a row takes the tap instead of the row.
        for (View at = v; at != null; ) {
            ViewParent parent = at.getParent();
            if (at.hasOnClickListeners()) {
                at.performClick();
                Backend.settle();
                return;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(at);
                // as on a device, a row that its adapter disables takes no tap
                if (!(list.getAdapter() instanceof android.widget.ListAdapter)
                        || ((android.widget.ListAdapter) list.getAdapter()).isEnabled(position)) {
                    list.performItemClick(at, position, list.getItemIdAtPosition(position));
                }
                Backend.settle();
                return;
            }
            at = parent instanceof View ? (View) parent : null;
        }
        throw new AssertionError("nothing takes a tap there");
    }

    /** The URL that a screen's WebView loaded last. */
    public static String loaded(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The page follows a link that no installed app takes: the screen stays. */
    public static void noAppTakes(WebView web, String link) {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        try {
            // While the check is on, starting an activity that nothing resolves fails as on a
            // device; finally switches it off even when the call throws.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        } finally {
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        }
    }

    /** The page sends the app a message through the screen's JS bridge "demo". */
    public static void page(WebView web, String message) throws Exception {
        Object demo = shadowOf(web).getJavascriptInterface("demo");
        // getMethod finds only public methods; setAccessible is still needed when the bridge's
        // class itself is not public.
        java.lang.reflect.Method send = demo.getClass().getMethod("webForAndroid", String.class);
        bridged(send);
        send.setAccessible(true);
        send.invoke(demo, message);
        Backend.settle();
    }

    /** The page calls a method of the screen's JS bridge "demo" that takes nothing. */
    public static void call(WebView web, String method) throws Exception {
        Object demo = shadowOf(web).getJavascriptInterface("demo");
        java.lang.reflect.Method m = demo.getClass().getMethod(method);
        bridged(m);
        m.setAccessible(true);
        m.invoke(demo);
        Backend.settle();
    }

    /** As on a device, a page sees only a bridge method marked for it. */
    private static void bridged(java.lang.reflect.Method m) {
        if (!m.isAnnotationPresent(android.webkit.JavascriptInterface.class)) {
            throw new AssertionError("the page cannot see " + m.getName());
        }
    }

    /** A person taps a field of a screen, which takes the focus, and types into it. */
    public static void type(Activity a, int field, String text) {
        TextView edit = (TextView) a.findViewById(field);
        // requestFocus returns false for a field that is hidden or cannot take focus.
        if (!edit.requestFocus()) {
            throw new AssertionError("the field takes no focus");
        }
        edit.setText(text);
    }

    /** In the photo dialog a screen shows: the camera, a crop, and the cropped photo back to the screen. */
    public static void takePhoto(Activity screen) {
        android.widget.ListView ways = (android.widget.ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .findViewById(R.id.dialog_simplelist_list);
        // Position 0 with a null view, as the dialog's list has no row view to pass.
        ways.performItemClick(null, 0, 0); // the first way: the camera
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        if (!android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction())) {
            throw new AssertionError("no camera: " + camera);
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        if (!"com.android.camera.action.CROP".equals(crop.getAction())) {
            throw new AssertionError("no crop: " + crop);
        }
        // The crop result carries a 320 by 320 bitmap under "data".
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data",
                android.graphics.Bitmap.createBitmap(320, 320, android.graphics.Bitmap.Config.ARGB_8888)));
        Backend.settle();
    }

    /** GETs a page of the backend's replacement, as the WebView would. */
    public static String get(String url) throws Exception {
        java.io.InputStream in = new java.net.URL(url).openStream();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // Reads one byte at a time until -1, then decodes the whole body as UTF-8.
        for (int b; (b = in.read()) >= 0;) {
            out.write(b);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /** The row of a list or grid that shows this text (made by its adapter), or null. */
    public static View row(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            // Builds fresh row views from the adapter, so rows not on screen are found as well;
            // the position is kept as a tag under R.id.tetv_area for pick.
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, text) != null) {
                row.setTag(R.id.tetv_area, i);
                return row;
            }
        }
        return null;
    }

    /** Taps the row of a list or grid that shows this text. */
    public static void pick(AdapterView<?> list, String text) {
        View row = row(list, text);
        if (row == null) {
            throw new AssertionError("no row shows " + text);
        }
        int position = (Integer) row.getTag(R.id.tetv_area);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Backend.settle();
    }

    /** Opens the activity that the app started last, as the host does, and returns it. */
    public static Activity follow() {
        Intent next = started();
        if (next == null) {
            throw new AssertionError("nothing started");
        }
        try {
            Activity a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            Backend.settle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Pulls a pull-to-refresh list up at its end, as far as it loads more. */
    public static void pullUp(View list) {
        try {
            // footerRefreshing is private, hence reflection; it sets the loading state and calls
            // the footer listener, and any failure, including one thrown by the listener, becomes
            // an AssertionError.
            java.lang.reflect.Method more = PullToRefreshView.class.getDeclaredMethod("footerRefreshing");
            more.setAccessible(true);
            more.invoke(list);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Backend.settle();
    }

    /** Pulls a pull-to-refresh list down at its top, as far as it refreshes. */
    public static void pullDown(View list) {
        ((PullToRefreshView) list).headerRefreshing();
        Backend.settle();
    }

    /** The text of the latest toast, a plain one or one with its own view. */
    public static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        if (t.getView() != null) {
            // A toast with its own view is read through R.id.toast_text; otherwise Robolectric's
            // recorded text is used.
            TextView text = (TextView) t.getView().findViewById(R.id.toast_text);
            if (text != null) {
                return text.getText().toString();
            }
        }
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** The next activity the app started, anywhere. */
    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * A person's step that loads a page into a list: the rows the list shows change on the screen's
     * thread alone, never while the page is still on its way.
     */
    public static void loadOnScreenThread(AdapterView<?> list, Runnable step) {
        screenOnly(() -> {
            step.run();
            return null;
        });
        pageArrives(list);
    }

    /** A step with the screen's thread alone running: its requests wait. */
    public static <T> T screenOnly(java.util.function.Supplier<T> step) {
        // The flag is cleared in finally, so a failing step leaves later steps unaffected.
        Backend.screenOnly = true;
        try {
            return step.get();
        } finally {
            Backend.screenOnly = false;
        }
    }

    /** The waiting requests are answered: the list's rows change only when the screen takes them. */
    public static void pageArrives(AdapterView<?> list) {
        // Snapshots the adapter's items before and after Backend.network(); example: 10 rows
        // before and 20 after fails at index 10.
        java.util.List<Object> shown = rows(list);
        Backend.network();
        java.util.List<Object> now = rows(list);
        for (int i = 0; i < Math.max(shown.size(), now.size()); i++) {
            // Compares by identity, so even an equal but newly made item counts as a change.
            if (i >= shown.size() || i >= now.size() || shown.get(i) != now.get(i)) {
                throw new AssertionError("the list changed off the screen's thread");
            }
        }
        Backend.settle();
    }

    private static java.util.List<Object> rows(AdapterView<?> list) {
        java.util.List<Object> rows = new java.util.ArrayList<Object>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getItem(i));
        }
        return rows;
    }
}
