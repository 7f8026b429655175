/*
 * Binds BusinessList entries to adapter_trading_card rows: shop image, name, a minimum-order line,
 * a status badge and the service distance. Image paths from each entry are prefixed with
 * SysConst.SHOP_IMAGE_DOMAIN before Picasso loads them. The buy type code decides whether the
 * minimum-order line is shown, and the sale status code decides which badge drawable is used.
 */
package galtenor.bodong.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.entiy.BusinessList;
import galtenor.bodong.com.util.SysConst;

/**
 * 业务列表 适配器
 * 
 * 
 */
public class TradingCardAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<BusinessList> mList;

	/**
	 * The list is kept by reference, so getCount and getView always read the caller's current
	 * contents.
	 */
	public TradingCardAdapter(Context context, List<BusinessList> biLists) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mList = biLists;

	}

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
	 * Caches the row views, including the container of the minimum-order line, and is stored as
	 * the row's tag.
	 */
	private class Holder {
		private ImageView m_ivTradingCard; // 业务图片
		private TextView m_tvName; // 业务名称
		private TextView m_tvDistance; // 业务距离
		private TextView m_ivTradingPrice; // 业务 起送费
		private ImageView m_ivStatus; // 状态
		private LinearLayout linear_type;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		// A null convertView means a fresh row must be inflated and its views looked up once.
		// Otherwise the cached holder is reused.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.adapter_trading_card,
					null);

			holder.m_ivTradingCard = (ImageView) convertView
					.findViewById(R.id.tradingCard_img);
			holder.m_tvName = (TextView) convertView
					.findViewById(R.id.tradingCard_name_tv);
			holder.m_ivStatus = (ImageView) convertView
					.findViewById(R.id.tradingCard_status_iv);
			holder.m_tvDistance = (TextView) convertView
					.findViewById(R.id.tradingCard_juli_tv);
			holder.m_ivTradingPrice = (TextView) convertView
					.findViewById(R.id.tradingCard_song_tv);

			holder.linear_type = (LinearLayout) convertView
					.findViewById(R.id.linear_type);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// A path "a.jpg" becomes SysConst.SHOP_IMAGE_DOMAIN + "a.jpg". A null or empty path skips
		// loading.
		if (mList.get(position).getMaiImgUrl() != null
				&& mList.get(position).getMaiImgUrl().length() > 0) {
			// 加载图片
			String pic = SysConst.SHOP_IMAGE_DOMAIN
					+ mList.get(position).getMaiImgUrl();
			Picasso.with(mContext).load(pic).into(holder.m_ivTradingCard);
		}

		holder.m_tvName.setText(mList.get(position).getName());

		// Buy types "10" and "30" show the minimum-order line with the trade price followed by
		// "元起送", and "20" hides it. Any other value, including null, leaves the line as the
		// recycled row last had it.
		if ("10".equals(mList.get(position).getBuyType())) {

			holder.linear_type.setVisibility(View.VISIBLE);
			holder.m_ivTradingPrice.setText(mList.get(position).getTradePrice()
					+ "元起送");

		} else if ("20".equals(mList.get(position).getBuyType())) {

			holder.linear_type.setVisibility(View.GONE);

		} else if ("30".equals(mList.get(position).getBuyType())) {

			holder.linear_type.setVisibility(View.VISIBLE);
			holder.m_ivTradingPrice.setText(mList.get(position).getTradePrice()
					+ "元起送");

		}

		// Status "10" gives the xiaobiao badge and any other non-null status gives xiaobiao2. A
		// null status sets no background.
		String status = mList.get(position).getSaleStatus();
		if (status != null) {
			if (status.equals("10")) {
				holder.m_ivStatus.setBackgroundResource(R.drawable.xiaobiao);
			} else {
				holder.m_ivStatus.setBackgroundResource(R.drawable.xiaobiao2);

			}
		}
		// The distance text, such as "服务距离:3km", is set only when a delivery distance is present.
		String juli = mList.get(position).getDeliveryDistance();
		if (juli != null) {
			holder.m_tvDistance.setText("服务距离:"
					+ mList.get(position).getDeliveryDistance() + "km");
		}

		return convertView;
	}
}
