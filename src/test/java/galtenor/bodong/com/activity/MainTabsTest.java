/*
 * Robolectric tests of the main tab host: switching among its four tabs, setting the push alias
 * from the device id when the app starts, and the two-step back press that quits. Each test resets
 * the backend, starts the tabs through App.start() and reads static state the app leaves behind
 * (the tab host and JPushInterface.alias), so each test must set that state itself first.
 */
package galtenor.bodong.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;
import galtenor.bodong.com.App;
import galtenor.bodong.com.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The main tabs: switching, the push alias, leaving with back. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Before
    public void backend() throws Exception {
        // Runs before every test, so no test depends on backend data left by an earlier one.
        Backend.fresh();
    }

    @Test
    public void switchesBetweenTheFourTabs() {
        MainTabActivity tabs = App.start();
        assertTrue(App.tab(tabs, 1) instanceof CartActivity);
        assertTrue(App.tab(tabs, 2) instanceof TribuneActivity);
        assertTrue(App.tab(tabs, 3) instanceof MyActivity);
        assertTrue(App.tab(tabs, 0) instanceof HomeActivity);
        // The tab index is read from a static field, so it shows whichever tab host was started
        // last; here that is the one switched back to tab 0.
        assertEquals(0, MainTabActivity.mTabHost.getCurrentTab());
    }

    @Test
    public void setsThePushAliasToTheDeviceId() {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("860000000000001");
        // The alias is a static field that outlives a test, so it is cleared first; a non-null
        // value afterwards can only come from this start.
        JPushInterface.alias = null;
        App.start();
        assertEquals("860000000000001", JPushInterface.alias);
    }

    @Test
    public void withoutADeviceIdNoAliasIsSet() {
        JPushInterface.alias = null;
        App.start();
        // Without a device id no alias is stored, and the app shows the empty-alias toast instead.
        assertEquals(null, JPushInterface.alias);
        assertEquals("alias不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavesOnTheSecondBack() {
        HomeActivity home = (HomeActivity) App.start().getCurrentActivity();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次，程序退出", ShadowToast.getTextOfLatestToast());
        // The first back press only shows the exit prompt and leaves the activity open.
        assertFalse(home.isFinishing());
        SecurityManager before = System.getSecurityManager();
        // This manager allows every permission, so installing and later restoring it is not
        // refused, but it turns System.exit into a SecurityException so the test JVM keeps
        // running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            // Reached only if the second back press returned without calling System.exit.
            throw new AssertionError("the app stayed");
        } catch (SecurityException left) {
            assertEquals("exit 0", left.getMessage());
        } finally {
            // Restored in finally so later tests never run under the throwing manager.
            System.setSecurityManager(before);
        }
        // Because exit threw, this holds only if finish() was called before System.exit.
        assertTrue(home.isFinishing());
    }
}
