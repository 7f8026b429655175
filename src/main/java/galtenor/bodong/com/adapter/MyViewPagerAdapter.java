/*
 * Pages through a fixed list of views that are already built. instantiateItem adds the view at a
 * position to the pager and returns that view as the page key. isViewFromObject matches key and
 * view by identity, and destroyItem removes the view again. The same view objects are reused each
 * time a page comes back.
 */
package galtenor.bodong.com.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One page per view (the home page's grids, the carousel's images, the guide's pages).
 */
public class MyViewPagerAdapter extends PagerAdapter {
	private List<? extends View> pages;

	/**
	 * The context is accepted but not kept.
	 */
	public MyViewPagerAdapter(Context context, List<? extends View> pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pages.get(position));
		return pages.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
