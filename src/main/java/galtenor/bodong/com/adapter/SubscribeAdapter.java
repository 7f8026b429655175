/*
 * Binds WareList goods to adapter_subscribe rows for the booking screen, showing picture, name and
 * retail price with a "￥" prefix. Picasso fetches images directly from each item's main image URL.
 * Every row's button shares the listener passed to the constructor and carries its row position as
 * a tag, so the listener can map a press back to mList.
 */
package galtenor.bodong.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.entiy.WareList;

/**
 * 预约界面商品列表适配器
 * 
 */
public class SubscribeAdapter extends BaseAdapter {
	private LayoutInflater mInflater; // 动态布局映射
	private List<WareList> mList;
	/**
	 * One listener for all rows. It must read the button's Integer tag to know which item was
	 * pressed.
	 */
	private OnClickListener listener;
	private Context mContext;

	public SubscribeAdapter(Context context, List<WareList> list,
			OnClickListener listener) {
		mContext = context;
		this.listener = listener;
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int index) {
		return mList.get(index);
	}

	@Override
	public long getItemId(int itemid) {
		return itemid;
	}

	/**
	 * Holds the four row views and is kept as the row's tag, so reused rows skip the lookups.
	 */
	private class Holder {
		private ImageView img_subitem;
		private TextView txt_subitem_name;
		private TextView txt_subitem_price;
		private Button btn_subitem;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.adapter_subscribe,
					null);
			holder.img_subitem = (ImageView) convertView
					.findViewById(R.id.img_subitem);
			holder.txt_subitem_name = (TextView) convertView
					.findViewById(R.id.txt_subitem_name);
			holder.txt_subitem_price = (TextView) convertView
					.findViewById(R.id.txt_subitem_price);
			holder.btn_subitem = (Button) convertView
					.findViewById(R.id.btn_subitem);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Picasso is called only for a non-null, non-empty URL and loads the picture into the
		// row's ImageView.
		if (mList.get(position).getMainImgUrl() != null
				&& mList.get(position).getMainImgUrl().length() > 0) {
			// 加载图片
			String pic = mList.get(position).getMainImgUrl();
			Picasso.with(mContext).load(pic).into(holder.img_subitem);
		}
		holder.txt_subitem_name.setText(mList.get(position).getName());

		holder.txt_subitem_price
				.setText("￥" + mList.get(position).getRetailPrice());
		// Rewritten on every bind, since a recycled row may now sit at a different position.
		holder.btn_subitem.setTag(position);
		holder.btn_subitem.setOnClickListener(listener);
		return convertView;
	}
}
