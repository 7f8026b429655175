/*
 * Reports true only when the external storage state equals MEDIA_MOUNTED, meaning it is mounted
 * for reading and writing.
 */
package galtenor.bodong.com.util;

import android.os.Environment;

public class Tools
{
		
		// 判断sdcard是否可读写
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
}
