/*
 * Compresses the bitmap to JPEG at quality 80 into a byte array, recycling the bitmap after
 * compressing when asked.
 */
package galtenor.bodong.com.view;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 分享缩略图
 */
public class Util {

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}
}
