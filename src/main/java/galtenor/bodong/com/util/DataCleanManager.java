/*
 * Clears every SharedPreferences file of the app except the one named by GUIDE_PREF, by listing
 * the shared_prefs folder and clearing each name found there.
 */
package galtenor.bodong.com.util;

import java.io.File;

import android.content.Context;

/**
 * 清除缓存
 */
public class DataCleanManager {
	// the guide flag: a device's state, not the user's
	private static final String GUIDE_PREF = "my_pref";

	// 清除本应用的SharedPreference (but the guide flag)
	public static void cleanSharedPreference(Context context) {
		File dir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
		String[] files = dir.list();
		// list() gives null when the folder is missing or unreadable; in that case nothing is
		// cleared.
		if (files == null) {
			return;
		}
		for (String file : files) {
			// Files carry a .xml suffix, which is dropped to get the name getSharedPreferences
			// expects; for example, my_pref.xml becomes my_pref.
			String name = file.endsWith(".xml") ? file.substring(0, file.length() - 4) : file;
			if (!GUIDE_PREF.equals(name)) {
				// commit writes synchronously, so each file is cleared when this call returns.
				context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
			}
		}
	}
}
