/*
 * Each DisplayImage call tags the view with the url, then asks the shared loader for it. The
 * callback compares the tag again before setting the drawable.
 */
package galtenor.bodong.com.service;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 列表图片加载: loads through AsyncImageLoader (its cache and threads) and sets the image only if
 * the view still shows the same url, since list rows are reused.
 */
public class ImageLoader {
	private final AsyncImageLoader loader;

	public ImageLoader(Context context) {
		loader = AsyncImageLoader.getInstance(context);
	}

	public void DisplayImage(final String url, Context context, final ImageView imageView) {
		// A later DisplayImage on the same view replaces this tag, so an older callback no longer
		// matches and is dropped.
		imageView.setTag(url);
		loader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
			@Override
			public void onLoaded(Drawable drawable) {
				if (url != null && url.equals(imageView.getTag()) && drawable != null) {
					imageView.setImageDrawable(drawable);
				}
			}

			@Override
			public void onError(Exception e) {
			}
		});
	}
}
