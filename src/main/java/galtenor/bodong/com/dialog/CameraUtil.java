/*
 * Turns the result intent of a gallery pick or a camera shot into a file path. If the result has a
 * URI, the path comes from a file URI directly or from the DATA column of the first row of a media
 * query. If there is no URI, the "data" extra is taken as a bitmap and written as a JPEG at
 * quality 90 into dir. Null means no usable path.
 */
package galtenor.bodong.com.dialog;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照/相册结果: the path of the picked or taken photo (a camera bitmap is saved under dir).
 */
public class CameraUtil {

	public static String getResultPhotoPath(Context context, Intent data, String dir) {
		if (data == null) {
			return null;
		}
		Uri uri = data.getData();
		if (uri != null) {
			if ("file".equals(uri.getScheme())) {
				return uri.getPath();
			}
			// Only the DATA column is requested, so it is column 0. An empty result, or a provider
			// that returns no cursor, gives null.
			Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
					null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						return cursor.getString(0);
					}
				} finally {
					cursor.close();
				}
			}
			return null;
		}
		Bitmap photo = data.getExtras() == null ? null
				: (Bitmap) data.getExtras().getParcelable("data");
		if (photo == null) {
			return null;
		}
		File folder = new File(dir);
		// The result of mkdirs is not checked. If the folder cannot be created, opening the stream
		// throws an IOException and the method returns null.
		folder.mkdirs();
		// The file is named after the current time in milliseconds, with a .jpg ending.
		File file = new File(folder, System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			return null;
		}
		return file.getAbsolutePath();
	}
}
