/*
 * Gives out one Handler on the main looper, created on the first request. The method is
 * synchronized, so threads that ask at the same moment still share a single instance.
 */
package galtenor.bodong.com.base;

import android.os.Handler;
import android.os.Looper;

/**
 * QQ分享的线程: the handler of the main thread.
 */
public class QQThreadManager {
	private static Handler mainHandler;

	public static synchronized Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}
}
