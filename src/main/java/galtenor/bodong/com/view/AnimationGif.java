/*
 * Decodes the loading GIF once, at construction. Each onDraw draws the frame that matches the time
 * elapsed since the first draw, then asks for another draw after 100 ms while the view is shown.
 */
package galtenor.bodong.com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

import galtenor.bodong.com.R;

/**
 * 加载动画: plays the loading GIF frame by frame while shown.
 */
public class AnimationGif extends View {
	private Movie movie;
	private long start;

	public AnimationGif(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie drawing needs a software layer rather than a hardware-accelerated canvas.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		InputStream in = context.getResources().openRawResource(R.drawable.loading);
		movie = Movie.decodeStream(in);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null || movie.duration() <= 0) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		// A start of 0 marks the first draw. After that the time wraps by the duration: with an
		// 800 ms duration, 2500 ms elapsed gives frame time 100.
		if (start == 0) {
			start = now;
		}
		movie.setTime((int) ((now - start) % movie.duration()));
		movie.draw(canvas, 0, 0);
		// Redraws stop once the view is hidden and resume only when something else invalidates it.
		if (isShown()) {
			postInvalidateDelayed(100);
		}
	}
}
