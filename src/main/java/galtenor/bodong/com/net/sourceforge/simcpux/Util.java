/*
 * Builds a thumbnail bitmap from an image file, either fitted inside or cropped to a given box.
 */
package galtenor.bodong.com.net.sourceforge.simcpux;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 微信分享缩略图
 */
public class Util {

	// the image at path scaled to fit width x height (cropped to fill it when crop is set)
	public static Bitmap extractThumbNail(String path, int height, int width, boolean crop) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size, not the pixels, so an unreadable file gives
		// non-positive sizes and returns null.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		double ratioW = options.outWidth / (double) width;
		double ratioH = options.outHeight / (double) height;
		// Cropping takes the smaller ratio so the image covers the box; fitting takes the larger
		// so it lies inside it. For example, 1000x500 into 100x100 gives ratios 10 and 5: cropping
		// scales by 5 to 200x100, and fitting scales by 10 to 100x50.
		double ratio = crop ? Math.min(ratioW, ratioH) : Math.max(ratioW, ratioH);
		options.inJustDecodeBounds = false;
		// The sample size is the ratio's integer part, never below 1, so decoding shrinks the
		// image roughly and the scale below finishes the job.
		options.inSampleSize = Math.max(1, (int) ratio);
		Bitmap bm = BitmapFactory.decodeFile(path, options);
		if (bm == null) {
			return null;
		}
		int w = (int) Math.round(options.outWidth / ratio);
		int h = (int) Math.round(options.outHeight / ratio);
		Bitmap scaled = Bitmap.createScaledBitmap(bm, Math.max(1, w), Math.max(1, h), true);
		if (!crop) {
			return scaled;
		}
		// Cuts a centred window: the offset is half of any overflow, clamped at 0, and the size is
		// at most the box.
		return Bitmap.createBitmap(scaled, (scaled.getWidth() - width) / 2 < 0 ? 0 : (scaled.getWidth() - width) / 2,
				(scaled.getHeight() - height) / 2 < 0 ? 0 : (scaled.getHeight() - height) / 2,
				Math.min(width, scaled.getWidth()), Math.min(height, scaled.getHeight()));
	}
}
