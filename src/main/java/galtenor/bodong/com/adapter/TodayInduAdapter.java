/*
 * Binds a list of WareList items to adapter_today_indu rows: name, image, retail and transaction
 * prices, units bought, and a progress bar showing units bought as a percentage of stock. Images
 * come from Universal Image Loader's shared singleton, which must be initialised before the first
 * row is drawn. Each row's buy button carries its position as a tag and uses the listener given to
 * the constructor.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.entiy.WareList;

public class TodayInduAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	List<WareList> mList;
	/**
	 * The library-wide singleton, so its configuration and cache are shared with the rest of the
	 * app.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private OnClickListener qgOnclick;

	public TodayInduAdapter(Context context, List<WareList> list,
			OnClickListener onClick) {

		mContext = context;
		mInflater = LayoutInflater.from(context);
		qgOnclick = onClick;
		mList = list;

	}

	/**
	 * A null list counts as empty, so the list view draws no rows.
	 */
	public int getCount() {
		if (mList != null) {
			return mList.size();
		} else {
			return 0;
		}

	}

	@Override
	public Object getItem(int index) {
		return mList.get(index);
	}

	@Override
	public long getItemId(int itemid) {
		return itemid;
	}

	private class Holder {
		private TextView m_tvName;
		private ImageView m_ivTitle;
		private TextView m_tvMiaoShu;
		private TextView m_tvPrice;
		private TextView m_tvBuyNum;
		private TextView m_tvJinDu;
		private TextView m_tvYuanJia;
		private Button m_btnQiangGou;
		private ProgressBar mProgressBar;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflates and caches the nine row views only when no row is offered for reuse. A reused
		// row hands back its holder from its tag.
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.adapter_today_indu,
					null);
			holder.m_tvName = (TextView) convertView
					.findViewById(R.id.today_indu_name_tv);
			holder.m_ivTitle = (ImageView) convertView
					.findViewById(R.id.tradingCard_img);
			holder.m_tvPrice = (TextView) convertView
					.findViewById(R.id.tradingCard_addr_tv);
			holder.m_tvBuyNum = (TextView) convertView
					.findViewById(R.id.tradingCard_buynum_tv);
			holder.m_tvMiaoShu = (TextView) convertView
					.findViewById(R.id.today_indu_liang_tv);
			holder.m_tvYuanJia = (TextView) convertView
					.findViewById(R.id.tradingCard_yuanjia_tv);
			holder.m_tvJinDu = (TextView) convertView
					.findViewById(R.id.tradingCard_jindu_tv);

			holder.mProgressBar = (ProgressBar) convertView
					.findViewById(R.id.tradingCard_pBar);
			holder.m_btnQiangGou = (Button) convertView
					.findViewById(R.id.tradingCard_qianggou_btn);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.m_tvName.setText(mList.get(position).getName().trim());
		if (mList.get(position).getMainImgUrl() != null
				&& mList.get(position).getMainImgUrl().length() > 0) {
			imageLoader.displayImage(mList.get(position).getMainImgUrl(),
					holder.m_ivTitle);
		} else {
			// With no URL, the image view gets the loading4 drawable as its background instead.
			holder.m_ivTitle.setBackgroundResource(R.drawable.loading4);
		}
		// Each value defaults to "0" when the item's field is null, so the texts and the
		// percentage below always have a number to work with.
		String pre = "0";
		String buynum = "0";
		String yuanjia = "0";
		String buydata="0";
		if (mList.get(position).getRetailPrice() != null) {
			pre = mList.get(position).getRetailPrice();
		}
		if (mList.get(position).getTransactionPrice() != null) {
			yuanjia = mList.get(position).getTransactionPrice();
		}
		if (mList.get(position).getBuyNum() != null) {
			buynum = mList.get(position).getBuyNum();
		}
		if (mList.get(position).getStock()!= null) {
			buydata = mList.get(position).getStock();
		}
		holder.m_tvPrice.setText("￥" + pre);
		holder.m_tvYuanJia.setText(yuanjia);
		holder.m_tvBuyNum.setText("已抢购" + buynum + "件");
		// 库存为0时进度按0计算
		int stock = Integer.parseInt(buydata);
		// Integer division truncates: 7 bought out of a stock of 30 gives 700 / 30 = 23.
		// Integer.parseInt throws NumberFormatException if the buy count or the stock isn't a
		// plain integer string.
		int progress = stock > 0 ? Integer.parseInt(buynum)*100/stock : 0;
		holder.m_tvJinDu.setText("已抢购"+progress+"%");
		// The bar receives the same percentage that the text shows.
		holder.mProgressBar.setProgress(progress);
		// The position tag lets the shared buy listener find the item, and it is reset on each
		// bind because rows are recycled.
		holder.m_btnQiangGou.setTag(position);
		holder.m_btnQiangGou.setOnClickListener(qgOnclick);
		return convertView;
	}
}
