/*
 * Feeds one page of a brand list to a paged view. The constructor copies at most APP_PAGE_SIZE
 * items, starting at index page × APP_PAGE_SIZE, into its own list, and every adapter method then
 * works only on that slice. Each row shows the brand name. When a picture path exists, the row
 * also shows an image loaded through ImageLoader from HomeActivity.mediaDomain followed by that
 * path.
 */
package galtenor.bodong.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.activity.HomeActivity;
import galtenor.bodong.com.entiy.BusinessCollection;
import galtenor.bodong.com.service.ImageLoader;

public class BrandviewAdapter extends BaseAdapter {
	protected LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
	private ImageLoader imageLoader; // 图片加载类
	/**
	 * Items per page, and also the multiplier that turns a page number into its first index.
	 */
	public static final int APP_PAGE_SIZE = 3;// 每个页面应用的个数
	private Context context;
	private List<BusinessCollection> BList;

	public BrandviewAdapter(Context context, List<BusinessCollection> Blist,
			int page) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		// The page keeps its own list, so later adds or removes on the caller's list do not change
		// it; the element objects are shared.
		this.BList = new ArrayList<BusinessCollection>();
		this.imageLoader = new ImageLoader(context.getApplicationContext());
		// For example, page 2 of 8 items gives start 6 and end 9, capped at the list size, so it
		// takes indices 6 and 7.
		int i = page * APP_PAGE_SIZE;
		int to = i + APP_PAGE_SIZE;
		// A page number past the end of the list leaves the loop unrun, so getCount returns 0.
		for (; i < Blist.size() && i < to; i++) {

			BList.add(Blist.get(i));

		}

	}

	@Override
	public int getCount() {
		return BList.size();
	}

	@Override
	public Object getItem(int position) {
		return BList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position within this page, not within the full list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		holder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_brand, parent,
					false);
			holder.brandImg = (ImageView) convertView
					.findViewById(R.id.iv_brand);
			holder.brandname = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BusinessCollection bl = BList.get(position);
		// The image is requested only for a non-empty path; the URL is the global media domain
		// plus the relative path.
		if (bl.getPicUrl() != null && bl.getPicUrl().length() > 0) {
			String path = HomeActivity.mediaDomain + bl.getPicUrl();
			imageLoader.DisplayImage(path, context, holder.brandImg);
		}
		String brandname = bl.getName();
		holder.brandname.setText(brandname);
		return convertView;
	}

	public class ViewHolder {
		private ImageView brandImg;
		private TextView brandname;
	}
}
