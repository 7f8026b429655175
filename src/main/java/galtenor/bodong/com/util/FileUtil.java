/*
 * Picks the app's external files folder when Tools reports an sdcard and that folder is available,
 * otherwise the internal files folder, and writes the bitmap there.
 */
package galtenor.bodong.com.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 保存图片: writes the bitmap as a JPEG, on the sdcard when there is one, and returns its path
 * (null when it could not be written).
 */
public class FileUtil {

	public static String saveFile(Context context, String fileName, Bitmap bitmap) {
		// getExternalFilesDir can return null even when an sdcard is reported, hence the second
		// check.
		File dir = Tools.hasSdcard() ? context.getExternalFilesDir(null) : null;
		if (dir == null) {
			dir = context.getFilesDir();
		}
		File file = new File(dir, fileName);
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Quality 90 JPEG, which drops any transparency; a file of the same name is
			// overwritten.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			return null;
		}
		return file.getAbsolutePath();
	}
}
