/*
 * Lists collected products, each row with a picture, name, transaction price and sold count. Rows
 * reuse a Holder kept in the view's tag, and Picasso loads the main image URL when one exists.
 */
package galtenor.bodong.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.entiy.ProductCollection;

public class MyAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private Context mContext;
	private List<ProductCollection> mList;
	/**
	 * Holder of the row bound most recently, reassigned on each getView.
	 */
	private Holder mHolder;

	public MyAdapter(Context context, List<ProductCollection> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the ProductCollection, so callers must look the
		// product up in their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {

		if (v == null) {
			v = mInflater.inflate(R.layout.apapter_my_item, null);
			mHolder = new Holder();
			mHolder.mImageView = (ImageView) v.findViewById(R.id.my_item_iv);
			mHolder.tView = (TextView) v.findViewById(R.id.my_item_tv);
			mHolder.m_tvYiShou = (TextView) v.findViewById(R.id.my_item_ys_tv);
			mHolder.m_tvJiaGe = (TextView) v.findViewById(R.id.my_item_jg_tv);
			v.setTag(mHolder);
		} else {
			mHolder = (Holder) v.getTag();
		}

		if (mList.get(position).getMainImgUrl() != null) {
			// FIT_XY stretches the picture to fill the view whatever its aspect ratio.
			mHolder.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			String url = mList.get(position).getMainImgUrl();
			if(url !=null){
				Picasso.with(mContext).load(url).into(mHolder.mImageView);
			}
		} else {
			// a recycled row drops the picture of the product it showed before
			Picasso.with(mContext).cancelRequest(mHolder.mImageView);
			mHolder.mImageView.setImageDrawable(null);
		}
		mHolder.tView.setText(mList.get(position).getName());
		// The transaction price is shown as given, with no currency sign.
		mHolder.m_tvJiaGe.setText(mList.get(position).getTransactionPrice());
		// A null or empty buy count shows as 0 sold.
		if(mList.get(position).getBuyNum()!=null&&mList.get(position).getBuyNum().length()>0){
			mHolder.m_tvYiShou.setText("已售 "+mList.get(position).getBuyNum());
		}else{
			mHolder.m_tvYiShou.setText("已售 "+0);
		}
		
		return v;
	}

	private class Holder {
		ImageView mImageView;
		TextView tView = null;
		TextView m_tvYiShou;
		TextView m_tvJiaGe;
	}
}
