/*
 * Lists flea market posts, each with the poster's head picture, title, release time, visitor
 * count, details, price line and up to three item pictures. Pictures go through the project's
 * ImageLoader rather than Picasso. Tapping a head picture reports the row index to the
 * OnClickTitle callback set with setTitleClick. The index travels as the image view's tag, set in
 * getView and read by the shared listener.
 */
package galtenor.bodong.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.entiy.FleaMarketEntity;
import galtenor.bodong.com.entiy.ImgFileEntity;
import galtenor.bodong.com.service.ImageLoader;

public class FleaMarketAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	List<FleaMarketEntity>mList;
	Context mContext;
	private ImageLoader imageLoader;
	/**
	 * Callback fired with the row index whenever a row's head picture is tapped.
	 */
	public interface OnClickTitle{
	    void back(int index);
	}
    OnClickTitle clickTitle;
    public void setTitleClick(OnClickTitle onClickTitle){
    	clickTitle=onClickTitle;
    }
    /**
     * One listener serves all rows; it reads the Integer tag that getView stores and does nothing
     * when no callback is set.
     */
    View.OnClickListener listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int index=(Integer)v.getTag();
			if(clickTitle !=null){
				clickTitle.back(index);
			}
		}
	};
	
	public FleaMarketAdapter(Context context,List<FleaMarketEntity> list){
		mContext = context;
		imageLoader=new ImageLoader(context);
		mInflater=LayoutInflater.from(mContext);
		mList=list;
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
	public View getView(int index, View v, ViewGroup arg2) {
		Holder holder;
		if(v == null){
			holder = new Holder();
			v = mInflater.inflate(R.layout.adapter_flea_market, null);
			holder.m_ivTitle = (ImageView)v.findViewById(R.id.img_head);
			holder.m_tvName = (TextView)v.findViewById(R.id.flea_market_name);
			holder.m_tvTime = (TextView)v.findViewById(R.id.flea_market_time);
			holder.m_tvYuLan = (TextView)v.findViewById(R.id.flea_market_yulan_tv);
			holder.m_tvJiaGe = (TextView)v.findViewById(R.id.flea_market_jiage_tv);
			holder.m_tvXiangQing = (TextView)v.findViewById(R.id.flea_market_details_tv);
			holder.img0 = (ImageView)v.findViewById(R.id.img1);
			holder.img1 = (ImageView)v.findViewById(R.id.img2);
			holder.img2 = (ImageView)v.findViewById(R.id.img3);
			v.setTag(holder);
		}else{
			holder = (Holder) v.getTag();
		}
		// The head picture is loaded only when buy info exists and has a non-empty image path.
		if(mList.get(index).getBuyInfo()!=null){
			String urlpath = mList.get(index).getBuyInfo().getImgPath();
			if(urlpath != null && urlpath.length()>0)
			{
				imageLoader.DisplayImage(urlpath, mContext, holder.m_ivTitle);
			}
			
		}
		// The tag is reset on every bind so a recycled image view reports the row it now shows.
		holder.m_ivTitle.setTag(index);
		holder.m_ivTitle.setOnClickListener(listener);
		holder.m_tvName.setText(mList.get(index).getTitle());
		String time = mList.get(index).getReleaseTime();
		if(time!=null &&!time.equals(""))
		{
			// The release time is milliseconds since the epoch held as a string; non-numeric text
			// throws NumberFormatException. java.sql.Date extends java.util.Date, so the formatter
			// prints the time of day as well.
			long l = Long.parseLong(time);
			Date date = new Date(l);
			// "HH" is the 24-hour field (00–23).
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			holder.m_tvTime.setText(df.format(date));
		}
		holder.m_tvYuLan.setText("预览："+mList.get(index).getVisitorNum());
		holder.m_tvXiangQing.setText(mList.get(index).getDetails());
		// getImgFile must be non-null. Only the first three images fill img0–img2; any beyond that
		// are ignored, and a slot without an image is emptied.
		for (ImageView img : new ImageView[] {holder.img0, holder.img1, holder.img2}) {
			img.setTag(null);
			img.setImageDrawable(null);
		}
		for(int i=0;i<mList.get(index).getImgFile().size();i++)
		{
			String url = ((ImgFileEntity)mList.get(index).getImgFile().get(i)).getAbsolutePath();
			if(i==0)
			{
				if(url != null && url.length()>0)
				{
					imageLoader.DisplayImage(url, mContext, holder.img0);
				}
			}
			else if(i==1)
			{
				if(url != null && url.length()>0)
				{
					imageLoader.DisplayImage(url, mContext, holder.img1);
				}
			}
			else if(i==2)
			{
				if(url != null && url.length()>0)
				{
					imageLoader.DisplayImage(url, mContext, holder.img2);
				}
			}
		}
		// Type "1" selects the text offering item-for-item exchange and any other non-null type
		// the text refusing it; the price is appended in both cases.
		String type = mList.get(index).getType();
		if(type !=null)
		{
			if(mList.get(index).getType().equals("1"))
			{
				holder.m_tvJiaGe.setText("支持物物交换  "+mList.get(index).getPrice());
			}
			else
			{
				holder.m_tvJiaGe.setText("不支持物物交换  "+mList.get(index).getPrice());
			}
		}
		return v;
	}
	private class Holder{
		private ImageView m_ivTitle;
		private TextView  m_tvName;
		private TextView  m_tvTime;
		private TextView  m_tvYuLan;
		private TextView  m_tvJiaGe;
		private TextView  m_tvXiangQing;
		private ImageView img0;
		private ImageView img1;
		private ImageView img2;
	}
	
}
