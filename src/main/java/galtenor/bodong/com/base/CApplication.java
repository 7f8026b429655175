/*
 * Holds state for the whole app. The logged-in user lives in a static field that screens read
 * directly as CApplication.user; the chosen site and the location live on the application
 * instance. onCreate sets up the Universal Image Loader with its default configuration.
 * initErrorHandler puts a logging handler in front of whatever default uncaught-exception handler
 * was there before.
 */
package galtenor.bodong.com.base;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import galtenor.bodong.com.entiy.CUser;

/**
 * 应用: the logged-in user, the current site and the location, for every screen.
 */
public class CApplication extends Application {
	/**
	 * Static, so every screen shares it; it is null until set. Screens treat null as "not logged
	 * in" and send an empty user id.
	 */
	public static CUser user;
	public String siteId;
	public String sitename;
	public String latitude;
	public String longitude;
	// QQ互联的APP ID
	public String APPID = "YOUR_QQ_APP_ID";

	/**
	 * Static, so repeated calls from any instance install the handler at most once per process.
	 */
	private static boolean errorHandlerSet;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public void setUser(CUser user) {
		CApplication.user = user;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public void setSitename(String sitename) {
		this.sitename = sitename;
	}

	// 崩溃处理: logs an uncaught exception, then hands it on; set once for the process
	public void initErrorHandler(Context context) {
		if (errorHandlerSet) {
			return;
		}
		errorHandlerSet = true;
		// The earlier handler is captured before it is replaced, so a crash still reaches it after
		// the log line.
		final Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				Log.e("CApplication", "uncaught in " + thread.getName(), ex);
				if (next != null) {
					next.uncaughtException(thread, ex);
				}
			}
		});
	}
}
