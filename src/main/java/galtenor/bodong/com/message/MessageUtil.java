/*
 * Static helpers for push-related checks: validating tag and alias strings, getting a device id
 * with a fallback, and asking whether any network is connected. None of them keeps state.
 */
package galtenor.bodong.com.message;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.regex.Pattern;

/**
 * 推送相关工具
 */
public class MessageUtil {
	// 别名: letters, digits, Chinese and _!@#$&*+=.|
	private static final Pattern TAG_ALIAS = Pattern.compile("^[\\u4E00-\\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");

	/**
	 * Null is rejected before matching, and the pattern needs at least one allowed character.
	 */
	public static boolean isValidTagAndAlias(String s) {
		return s != null && TAG_ALIAS.matcher(s).matches();
	}

	// 手机唯一标识, or the fallback when the device gives none
	public static String getImei(Context context, String imei) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// A null or empty id from the device falls through to the caller's fallback, just as a
			// missing permission does.
			String id = tm.getDeviceId();
			if (id != null && id.length() > 0) {
				return id;
			}
		} catch (SecurityException e) {
			// no READ_PHONE_STATE
		}
		return imei;
	}

	public static boolean isConnected(Context context) {
		// True only when an active network exists and reports itself connected; no active network
		// gives false.
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
