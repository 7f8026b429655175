/*
 * Shows a read-only list of wares, each row with its main picture, name and retail price prefixed
 * with a yuan sign. Rows are recycled through a Holder kept in the view's tag. A picture is loaded
 * with Picasso only when the ware has a non-empty image URL.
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
import galtenor.bodong.com.entiy.WareList;

public class DealSubServiceAdapter extends BaseAdapter{
	private List<WareList> mList;
	private Context mContext;
	private LayoutInflater mInflater;
	private Holder holder;
	public DealSubServiceAdapter(Context context,List<WareList> list){
		mContext  = context;
		mInflater = LayoutInflater.from(mContext);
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

	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		// A new row view is inflated and its child views looked up once; a recycled view takes
		// them from its tag instead.
		if(v == null){
			holder = new Holder();
			v = mInflater.inflate(R.layout.adapter_dealsubservice, null);
			holder.img_dealsub          = (ImageView)v.findViewById(R.id.img_dealsub);
			holder.txt_dealsub_name     = (TextView)v.findViewById(R.id.txt_dealsub_name);
			holder.txt_dealsub_price    = (TextView)v.findViewById(R.id.txt_dealsub_price);
			
			v.setTag(holder);
		}else{
			holder = (Holder) v.getTag();
		}
		WareList wList = mList.get(position);
		//展示图片
		if(wList.getMainImgUrl()!=null&&wList.getMainImgUrl().length()>0){
			String url = wList.getMainImgUrl();
			Picasso.with(mContext).load(url).into(holder.img_dealsub);
		}
		holder.txt_dealsub_name.setText(wList.getName());
		holder.txt_dealsub_price .setText("￥"+wList.getRetailPrice());
		return v;
	}	
	private class Holder{
		private ImageView img_dealsub;
		private TextView  txt_dealsub_name;
		private TextView  txt_dealsub_price;
	}
	
}
