/*
 * Lists the user's own flea market posts, taking every shown value from each entry's
 * getJumpMarket() record: three picture slots, title, release time, price, exchange text, sale
 * state and an exchange marker. Unlike the other adapters it keeps no holder, so child views are
 * looked up and the picture strip is rebuilt on each bind. Each entry's jump market record must be
 * non-null, and so must its state, because equals is called on it.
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

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.entiy.ImgFileEntity;
import galtenor.bodong.com.entiy.MyFleaMarketEntity;

public class MyFleaMarketAdapter extends BaseAdapter{
	private Context mContext;
	List<MyFleaMarketEntity>mList;
	private LayoutInflater mInflater;
	/**
	 * Picture strip of the row bound most recently; each getView overwrites it.
	 */
	private LinearLayout layout;
	public MyFleaMarketAdapter(Context context,List<MyFleaMarketEntity>list){
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mList = list;
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView ==null){
			convertView = mInflater.inflate(R.layout.listview_item, null);
		}
		layout = (LinearLayout)convertView.findViewById(R.id.ll_add_fleamarket_item);
		// Removing old children first stops a recycled row from piling up slots; three
		// fleamarket_item views are then inflated on every bind.
		layout.removeAllViews();
		if(mList != null)
		{
			List<ImgFileEntity>list = mList.get(position).getJumpMarket().getImgFile();
			// There are always three slots: slot j gets the j-th image path when the post has more
			// than j images and otherwise stays empty. A null image list leaves all three empty.
			for(int j=0;j<3;j++)
			{
				View v = mInflater.inflate(R.layout.fleamarket_item,null);
				if(list!=null){
					ImageView img = (ImageView)v.findViewById(R.id.img_fleamarket);
					if(list.size()> j){ 
						img.setScaleType(ImageView.ScaleType.FIT_XY);
						String url = list.get(j).getAbsolutePath();
						if(url != null){
							Picasso.with(mContext).load(url).into(img);
						}
					}
				}
				
				layout.addView(v);
			}
		}
		
		if(mList !=null)
		{
			TextView tvTitle =  (TextView)convertView.findViewById(R.id.item_title_tv);
			mList.get(position).getJumpMarket().getTitle();
			tvTitle.setText(mList.get(position).getJumpMarket().getTitle());
			TextView tvFaBu = (TextView)convertView.findViewById(R.id.item_fabu_shijian_tv);
			String time = mList.get(position).getJumpMarket().getReleaseTime();
			if(time!=null &&!time.equals(""))
			{
				// The release time is milliseconds since the epoch in a string; non-numeric text
				// throws NumberFormatException, and a null or empty time shows only the label.
				long l = Long.parseLong(time);
				Date date = new Date(l);
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				tvFaBu.setText("发布于："+df.format(date));
			}
			else
			{
				tvFaBu.setText("发布于：");
			}
			
			TextView tvPrice = (TextView)convertView.findViewById(R.id.item_price_tv);
			tvPrice.setText("￥"+mList.get(position).getJumpMarket().getPrice());
			ImageView view=(ImageView)convertView.findViewById(R.id.iv_duihua);
			TextView tvHuanWu = (TextView)convertView.findViewById(R.id.item_huanwu);
			String type = mList.get(position).getJumpMarket().getType();
			if(type!=null)
			{
				if("1".equals(type))
				{
					tvHuanWu.setText("支持以物换物");
				}
				else 
				{
					tvHuanWu.setText("不支持以物换物");
				}
			}
			else
			{
				tvHuanWu.setText("不支持以物换物");
			}
			
			TextView tvLaiZi = (TextView)convertView.findViewById(R.id.tv_laizi);
			
			// State "1" marks the post as taken down; any other state shows it as on sale.
			if(mList.get(position).getJumpMarket().getState().equals("1"))
			{
				tvLaiZi.setText("下架");
			}
			else
			{
				tvLaiZi.setText("出售中");
			}
			
			LinearLayout llType=(LinearLayout)convertView.findViewById(R.id.item_type_ll);
			// The exchange marker row is visible only for type "1"; a null or other type hides it,
			// which also resets a recycled row.
			if(mList.get(position).getJumpMarket().getType() !=null){

				if(mList.get(position).getJumpMarket().getType().equals("1"))
				{
					llType.setVisibility(View.VISIBLE);
				}
				else
				{
					llType.setVisibility(View.GONE);
				}
			}else{
				llType.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

}
