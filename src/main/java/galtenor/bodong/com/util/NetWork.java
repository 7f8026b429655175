/*
 * Reports the connection type as WIFI, MOBILE or NONE, using the Context given at construction.
 */
package galtenor.bodong.com.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态, asked again on each call
 */
public class NetWork {
	public enum NetWorkState {
		WIFI, MOBILE, NONE
	}

	private final Context context;

	public NetWork(Context context) {
		this.context = context;
	}

	public NetWorkState getConnectState() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NetWorkState.NONE;
		}
		// Any connected type other than Wi-Fi, such as Ethernet or Bluetooth, is reported as
		// MOBILE.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NetWorkState.WIFI : NetWorkState.MOBILE;
	}
}
