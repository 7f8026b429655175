/*
 * Installs Robolectric shadows so that the real TabHost, TabActivity and ActivityGroup code runs
 * and a tab's activity is really started. The empty shadows take the place of Robolectric's tab
 * shadows. SandboxPm and NoSdkSandbox answer the two sandbox questions asked while a child
 * activity starts, and WindowFocus reads focus from the window.
 */
package galtenor.bodong.com;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ApplicationPackageManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TabHost;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host configuration for Robolectric 4.18.1 on SDK 35 (test scope), so that a TabActivity hosts its tabs'
 * activities as a device does. Robolectric's own TabHost/TabSpec/TabActivity/ActivityGroup shadows keep tab
 * specs in a list and start no activity; these empty shadows let the real classes run instead. Starting a
 * child activity through LocalActivityManager asks the package manager for the SDK sandbox package, which
 * Robolectric does not answer; SandboxPm answers it. WindowFocus gives an activity's focused view from its
 * window, as a device does, where Robolectric's own shadow gives only a view that a test set.
 * Registered for every test in src/test/resources/robolectric.properties.
 * Seen working: tabs = 2, the first tab's activity started, setCurrentTabByTag starting the second.
 */
public class HostShadows {
    /**
     * ApplicationPackageManager is hidden from the public SDK, hence isInAndroidSdk = false; the
     * shadow returns a fixed package name where Robolectric gives none.
     */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class SandboxPm extends ShadowApplicationPackageManager {
        @Implementation
        protected String getSdkSandboxPackageName() {
            return "com.android.sdksandbox";
        }
    }

    /** No SDK sandbox on this host: an activity's intent is never one of its activities. */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox {
        /**
         * Static, so it answers for every caller; returning false means no intent is handled as a
         * sandbox activity.
         */
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    @Implements(Activity.class)
    public static class WindowFocus extends ShadowActivity {
        @RealObject
        private Activity activity;

        /**
         * Reads the window's focused view, so focus moved by requestFocus() on a real view is seen
         * without a test setting it.
         */
        @Implementation
        protected View getCurrentFocus() {
            return activity.getWindow().getCurrentFocus();
        }
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    /**
     * The same for TabSpec, a plain class, so it extends no shadow.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /**
     * The same for TabActivity here and ActivityGroup below; each keeps ShadowActivity as its
     * superclass shadow.
     */
    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivity {
    }

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {
    }
}
