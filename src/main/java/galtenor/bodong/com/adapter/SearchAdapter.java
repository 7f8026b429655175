/*
 * Shows search results (WareList items) as adapter_business_detail_right rows with name, units
 * sold, retail price and main image. The add button in each row carries its position as a tag and
 * uses the click listener handed in by the caller, which reads that tag to find the item. Images
 * are passed to the app's ImageLoader, created once per adapter from the application context.
 */
package galtenor.bodong.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.entiy.WareList;
import galtenor.bodong.com.service.ImageLoader;

public class SearchAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<WareList> wLists;
	/**
	 * One listener for every row's add button; it tells rows apart only through the button's
	 * Integer position tag.
	 */
	private OnClickListener pviewOnclick;
	private ImageLoader imageLoader;
	public Context context;

	public SearchAdapter(Context mcontext, List<WareList> wList,
			OnClickListener pviewOnclick) {
		this.mInflater = LayoutInflater.from(mcontext);
		this.wLists = wList;
		this.pviewOnclick = pviewOnclick;
		this.context = mcontext;
		imageLoader = new ImageLoader(mcontext.getApplicationContext());
	}

	@Override
	public int getCount() {
		return wLists.size();
	}

	@Override
	public Object getItem(int position) {
		return wLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		// 商品名称
		private TextView txt_pdetailname;
		// 已购买数量
		private TextView txt_pdetail_bynum;
		// 商品价格
		private TextView txt_pdetail_price;
		// 商品图片
		private ImageView img_pdetail;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_business_detail_right, null);
			holder.img_pdetail = (ImageView) convertView
					.findViewById(R.id.img_pdetail);
			holder.txt_pdetailname = (TextView) convertView
					.findViewById(R.id.txt_pdetailname);
			holder.txt_pdetail_bynum = (TextView) convertView
					.findViewById(R.id.txt_pdetail_bynum);
			holder.txt_pdetail_price = (TextView) convertView
					.findViewById(R.id.txt_pdetail_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The add button isn't cached in the holder, so it is looked up again on every bind. Its
		// tag is rewritten because recycled rows change position.
		WareList wareList = wLists.get(position);
		// 加入购物车: the activity's listener reads the row from the tag
		convertView.findViewById(R.id.btn_add).setTag(position);
		convertView.findViewById(R.id.btn_add).setOnClickListener(pviewOnclick);
		holder.txt_pdetailname.setText(wareList.getName());
		String buyNum = wareList.getBuyNum();
		// A missing buy count is shown as zero, giving "已售：0".
		if (buyNum == null) {
			buyNum = "0";
		}
		holder.txt_pdetail_bynum.setText("已售：" + buyNum);
		holder.txt_pdetail_price.setText("￥"
				+ wareList.getRetailPrice());
		// Only a non-null, non-empty URL is handed to the loader, together with the context and
		// the row's image view.
		if (wareList.getMainImgUrl() != null
				&& wareList.getMainImgUrl().length() > 0) {
			// 加载图片
			String pic = wareList.getMainImgUrl();
			imageLoader.DisplayImage(pic, context, holder.img_pdetail);
		}
		return convertView;
	}

}
