/*
 * Pages through the entries of the static imageUrls list, each as an ImageView with a dot below
 * it. GetListTask rebuilds the pages of the static current instance in onPostExecute through
 * initUI. initUI clears the old pages and dots, builds one page and one dot per entry, sets a new
 * adapter and page listener, and restarts the slide runnable. The runnable runs on a main-looper
 * handler and reposts itself only while there is more than one page.
 */
package galtenor.bodong.com.view;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.adapter.MyViewPagerAdapter;
import galtenor.bodong.com.entiy.HomeImg;

/**
 * 广告轮播: pages of the images in imageUrls with a dot for each, turning every few seconds; tapping
 * a page reports its index. GetListTask (re)builds the pages of the last created view on the UI
 * thread, so it may be started from any thread.
 */
public class SlideShowView extends FrameLayout {
	/**
	 * Milliseconds between automatic page turns.
	 */
	private static final int TIME_INTERVAL = 5000;

	public interface OnClickBack {
		void back(int page);
	}

	/**
	 * Shared by every instance and filled elsewhere; initUI reads it when the task finishes.
	 */
	public static List<HomeImg> imageUrls = new ArrayList<HomeImg>();
	/**
	 * Set by the constructor, so only the most recently created view is rebuilt by GetListTask.
	 */
	private static SlideShowView current;

	private final ViewPager viewPager;
	private final LinearLayout dotLayout;
	private final List<ImageView> imageViews = new ArrayList<ImageView>();
	private final List<View> dots = new ArrayList<View>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnClickBack onClickBack;

	/**
	 * Wraps around: with 3 pages, page 2 goes to (2 + 1) % 3 = 0; with zero or one page it stops
	 * without reposting until the next initUI.
	 */
	private final Runnable slide = new Runnable() {
		@Override
		public void run() {
			if (imageViews.size() > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
				handler.postDelayed(this, TIME_INTERVAL);
			}
		}
	};

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		current = this;
	}

	public void setOnClickBack(OnClickBack onClickBack) {
		this.onClickBack = onClickBack;
	}

	private void initUI() {
		// Removing the pending turn first keeps repeated rebuilds from stacking several slide
		// loops.
		handler.removeCallbacks(slide);
		imageViews.clear();
		dots.clear();
		dotLayout.removeAllViews();
		for (int i = 0; i < imageUrls.size(); i++) {
			final int page = i;
			ImageView view = new ImageView(getContext());
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			// Local placeholder set before the loader's request for the entry's objectShow image.
			view.setImageResource(R.drawable.banner);
			ImageLoader.getInstance().displayImage(imageUrls.get(i).getObjectShow(), view);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onClickBack != null) {
						onClickBack.back(page);
					}
				}
			});
			imageViews.add(view);
			View dot = new View(getContext());
			dot.setBackgroundResource(R.drawable.point);
			// Dot size and margins are in pixels.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(12, 12);
			params.setMargins(4, 0, 4, 0);
			dotLayout.addView(dot, params);
			dots.add(dot);
		}
		viewPager.setAdapter(new MyViewPagerAdapter(getContext(), imageViews));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
		// The page listener fires only on a change, so the first dot is marked here.
		selectDot(0);
		handler.postDelayed(slide, TIME_INTERVAL);
	}

	private void selectDot(int position) {
		for (int i = 0; i < dots.size(); i++) {
			dots.get(i).setSelected(i == position);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(slide);
		super.onDetachedFromWindow();
	}

	public static class GetListTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			// The result is ignored by onPostExecute, which rebuilds even for an empty list and so
			// clears all pages.
			return !imageUrls.isEmpty();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (current != null) {
				current.initUI();
			}
		}
	}
}
