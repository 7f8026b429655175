/*
 * Starts InitActivity against a freshly reset server and checks where it leads. With no stored
 * flag it leads to the guide, and leaving the guide opens the main tabs. When my_pref holds
 * guide_activity = "false" it goes straight to the tabs. With no active network it shows a dialog
 * instead of starting anything. launch() is the common first step of the first two cases.
 */
package galtenor.bodong.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import galtenor.bodong.com.activity.GuideActivity;
import galtenor.bodong.com.activity.HomeActivity;
import galtenor.bodong.com.activity.MainTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The launch: guide on the first start, main tabs after it, and the dialog without a network. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void backend() throws Exception {
        // Resets the server and the app's static state, so no test sees another test's user or
        // queued request.
        Backend.fresh();
    }

    /**
     * Settles InitActivity's background work, requires that it has finished and returns the intent
     * it started.
     */
    private Intent launch() {
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        Backend.settle();
        assertTrue(init.isFinishing());
        return shadowOf(init).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsTheGuideAndLeavingItOpensTheTabs() {
        Intent next = launch();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        // Leaving the guide is what stores the flag that laterLaunchGoesStraightToTheTabs sets by
        // hand.
        guide.findViewById(R.id.go_home).performClick();
        assertTrue(guide.isFinishing());
        assertEquals("false", guide.getSharedPreferences("my_pref", 0).getString("guide_activity", ""));
        Intent main = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());

        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, main).setup().get();
        Backend.settle();
        // settle() lets the tab activities' own work run first; the host must hold four tabs and
        // show HomeActivity first.
        assertEquals(4, tabs.getTabHost().getTabWidget().getTabCount());
        assertTrue(tabs.getCurrentActivity() instanceof HomeActivity);
    }

    @Test
    public void laterLaunchGoesStraightToTheTabs() {
        RuntimeEnvironment.getApplication().getSharedPreferences("my_pref", 0).edit()
                .putString("guide_activity", "false").commit();
        assertEquals(MainTabActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void launchWithoutNetworkShowsTheDialog() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network InitActivity stays open and shows the dialog, which is read from
        // the latest dialog shown.
        shadowOf(cm).setActiveNetworkInfo(null);
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        assertFalse(init.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("没有可用的网络连接哦", shadowOf(dialog).getMessage().toString());
    }
}
