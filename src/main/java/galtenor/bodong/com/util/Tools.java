package galtenor.bodong.com.util;

public class Tools
{
		
		// 判断sdcard是否可读写
	public static boolean hasSdcard() {
		String state = android.os.Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; a read-only mount returns false.
		if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
}
