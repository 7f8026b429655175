/*
 * Lists saved products in the same adapter_collection row layout as the business list, filling
 * name, retail price and main image. As in that adapter, the caller's list is held by reference.
 * The caller's listener is attached to each row's delete icon, with the row position stored as the
 * icon's tag. Visibility of the intro and price views is set on every bind, so reused rows always
 * end with the intro hidden and the price shown.
 */
package galtenor.bodong.com.adapter;

import android.annotation.SuppressLint;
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
import galtenor.bodong.com.entiy.ProductCollection;
import galtenor.bodong.com.service.ImageLoader;

public class CollectionProductAdapter extends BaseAdapter {
	public Context context;// 运行上下文
	private List<ProductCollection> pList = new ArrayList<ProductCollection>();
	private LayoutInflater mInflater;
	private View.OnClickListener pviewOnclick;//删除收藏
	private ImageLoader imageLoader; // 图片加载类

	public CollectionProductAdapter(Context context, List<ProductCollection> pList,
			View.OnClickListener pviewOnclick) {
		this.context = context;
		this.pviewOnclick = pviewOnclick;
		mInflater = LayoutInflater.from(context);
		this.pList = pList;
		// ImageLoader is built with the application context rather than the one passed in.
		this.imageLoader = new ImageLoader(context.getApplicationContext());

	}

	@Override
	public int getCount() {

		return pList.size();
	}

	@Override
	public Object getItem(int position) {

		return pList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	 @SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.adapter_collection, null);
			holder.img_collection=(ImageView)convertView.findViewById(R.id.img_collection);
			holder.txt_collect_content=(TextView)convertView.findViewById(R.id.txt_collect_content);
			holder.txt_collect_name=(TextView)convertView.findViewById(R.id.txt_collect_name);
			holder.txt_collect_price=(TextView)convertView.findViewById(R.id.txt_collect_price);
		
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProductCollection pc = pList.get(position);
		// The price is joined to a yuan sign by string concatenation; a retail price of 12.5
		// displays as "￥12.5".
		holder.txt_collect_price.setText("￥"+pc.getRetailPrice());//价格
		holder.txt_collect_name.setText(pc.getName());//商品名称
		// Both visibilities are set on each bind because a reused row keeps whatever state its
		// last bind left.
		holder.txt_collect_content.setVisibility(View.GONE);//商品不显示介绍
		holder.txt_collect_price.setVisibility(View.VISIBLE);//商品显示价格
		if (pc.getMainImgUrl() != null && pc.getMainImgUrl().length() > 0) {//商品图片地址
			// The main image URL is used as given, with no domain prefix added.
			String path = pc.getMainImgUrl();
			imageLoader.DisplayImage(path, context, holder.img_collection);
		}
		// The position is stored on the delete icon at each bind, so the listener learns which
		// product to remove from its tag.
		convertView.findViewById(R.id.img_invdel).setTag(position);
		convertView.findViewById(R.id.img_invdel).setOnClickListener(pviewOnclick);
		return convertView;
	}

	public class ViewHolder {
		private ImageView img_collection;//对应图片
		private TextView txt_collect_content;//介绍
		private TextView txt_collect_name;//商品名称
		private TextView txt_collect_price;//价格

	}
}
