/*
 * Drives the app from its manifest's launcher activity twice against a freshly seeded server,
 * following each started activity until one starts nothing. Every screen is laid out at 480×800,
 * its visible texts are printed and it is drawn to a numbered PNG. Between the two launches the
 * guide flag is written to the shared preferences, so the second launch takes the other branch.
 * show() does the layout, printing and saving, and texts() collects the strings from the view
 * tree.
 */
package galtenor.bodong.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app as its host does, against the backend's replacement. The MAIN/LAUNCHER
 * activity of the manifest is started and each activity that it starts is followed; each screen's
 * visible texts are printed and a PNG of it is saved under target/screens/. The app is launched twice:
 * the first run shows the guide, the second (guide seen) goes to the main tabs.
 * Run: mvn -q test -Plaunch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    /**
     * Counts saved screens across both launches so the file names sort in the order the screens
     * were shown; a third screen from MainTabActivity becomes 03_MainTabActivity.png.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        // fresh() runs only once, so both launches share the server and, within this one test, the
        // same shared preferences that run 1 writes to.
        System.out.println("backend's replacement at " + Backend.fresh().base());
        for (int run = 1; run <= 2; run++) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The manifest must declare a launcher activity, because get(0) takes the first match
            // and throws on an empty list; setClassName returns the same intent, now naming that
            // class.
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
            Intent next = main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
            System.out.println("== launch " + run);
            // Each step creates, starts and resumes the activity through setup(), settles its
            // background work, shows it and takes the intent it started; null, meaning nothing was
            // started, ends the launch.
            while (next != null) {
                Activity activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                Backend.settle();
                show(activity);
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (run == 1) {
                // the guide waits for its reader; the next launch shows the app behind it
                RuntimeEnvironment.getApplication().getSharedPreferences("my_pref", 0).edit()
                        .putString("guide_activity", "false").commit();
            }
        }
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Robolectric lays nothing out by itself; an exact measure and layout give every view a
        // size before its texts are read and the screen is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        List<String> texts = new ArrayList<String>();
        texts(root, texts);
        String name = activity.getClass().getSimpleName();
        System.out.println("-- " + name + (activity.isFinishing() ? " (finished)" : ""));
        for (String t : texts) {
            System.out.println("   " + t);
        }
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // The class's NATIVE graphics mode makes this draw real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d_%s.png", ++shot, name));
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("   saved " + png.getPath());
        // For an activity that hosts tabs, this also names the tab activity shown inside it.
        if (activity instanceof ActivityGroup && ((ActivityGroup) activity).getCurrentActivity() != null) {
            System.out.println("   (tab: " + ((ActivityGroup) activity).getCurrentActivity().getClass().getSimpleName() + ")");
        }
    }

    private static void texts(View v, List<String> out) {
        // isShown() is false when this view or any of its ancestors is hidden, so a hidden subtree
        // is skipped whole.
        if (!v.isShown()) {
            return;
        }
        // Empty texts are left out, and newlines become spaces so each text prints on one line;
        // parents come before their children, in child order.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
