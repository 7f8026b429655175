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
	 * Universal Image Loader singleton. It must be initialised with a configuration before
	 * displayImage is called.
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
	 * A null list counts as empty, although getItem and getView still expect a list.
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
		private Button m_btnQaingGou;
		private ProgressBar mProressBar;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder hodler;
		if (convertView == null) {
			hodler = new Holder();
			convertView = mInflater.inflate(R.layout.adapter_today_indu,
					null);
			hodler.m_tvName = (TextView) convertView
					.findViewById(R.id.today_indu_name_tv);
			hodler.m_ivTitle = (ImageView) convertView
					.findViewById(R.id.tradingCard_img);
			hodler.m_tvPrice = (TextView) convertView
					.findViewById(R.id.tradingCard_addr_tv);
			hodler.m_tvBuyNum = (TextView) convertView
					.findViewById(R.id.tradingCard_buynum_tv);
			hodler.m_tvMiaoShu = (TextView) convertView
					.findViewById(R.id.today_indu_liang_tv);
			hodler.m_tvYuanJia = (TextView) convertView
					.findViewById(R.id.tradingCard_yuanjia_tv);
			hodler.m_tvJinDu = (TextView) convertView
					.findViewById(R.id.tradingCard_jindu_tv);

			hodler.mProressBar = (ProgressBar) convertView
					.findViewById(R.id.tradingCard_pBar);
			hodler.m_btnQaingGou = (Button) convertView
					.findViewById(R.id.tradingCard_qianggou_btn);
			convertView.setTag(hodler);
		} else {
			hodler = (Holder) convertView.getTag();
		}
		// getName must not be null, since trim is called on it.
		hodler.m_tvName.setText(mList.get(position).getName().trim());
		if (mList.get(position).getMainImgUrl() != null
				&& mList.get(position).getMainImgUrl().length() > 0) {
			imageLoader.displayImage(mList.get(position).getMainImgUrl(),
					hodler.m_ivTitle);
		} else {
			// Without an image URL, the row shows the loading4 drawable as its background.
			hodler.m_ivTitle.setBackgroundResource(R.drawable.loading4);
		}
		// Defaults used when the ware lacks a value. They must stay numeric strings because buynum
		// and the stock are parsed below.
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
		hodler.m_tvPrice.setText("￥" + pre);
		hodler.m_tvYuanJia.setText(yuanjia);
		hodler.m_tvBuyNum.setText("已抢购" + buynum + "件");
		// 库存为0时进度按0计算
		int stock = Integer.parseInt(buydata);
		// Multiplying before dividing keeps integer division from truncating to zero. For example,
		// 30 sold of a stock of 120 gives 3000/120 = 25. The same value drives both the text and
		// the progress bar.
		int progress = stock > 0 ? Integer.parseInt(buynum)*100/stock : 0;
		hodler.m_tvJinDu.setText("已抢购"+progress+"%");
		hodler.mProressBar.setProgress(progress);
		// The position tag lets the shared buy-button listener identify the row.
		hodler.m_btnQaingGou.setTag(position);
		hodler.m_btnQaingGou.setOnClickListener(qgOnclick);
		return convertView;
	}
}
