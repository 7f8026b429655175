/*
 * Shows short toasts from any thread. The two-argument form posts the toast with runOnUiThread.
 * The three-argument form first logs the message under the tag QQUtil at the chosen level; an
 * unknown or null level falls back to debug.
 */
package galtenor.bodong.com.base;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

/**
 * QQ分享的提示: a toast on the UI thread, logged at the given level ("e", "w", "i", "d").
 */
public class QQUtil {
	private static final String TAG = "QQUtil";

	public static void toastMessage(final Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Toasts are made on the UI thread, and the activity is held until this runnable
				// has run.
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void toastMessage(Activity activity, String message, String logLevel) {
		if ("e".equals(logLevel)) {
			Log.e(TAG, message);
		} else if ("w".equals(logLevel)) {
			Log.w(TAG, message);
		} else if ("i".equals(logLevel)) {
			Log.i(TAG, message);
		} else {
			Log.d(TAG, message);
		}
		toastMessage(activity, message);
	}
}
