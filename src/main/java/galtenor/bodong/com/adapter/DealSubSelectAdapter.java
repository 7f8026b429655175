/*
 * Lists wares for selection with a picture, name, price and cart quantity, and lets a logged-in
 * user raise or lower each quantity with plus and minus buttons. getView binds a row and attaches
 * listeners that carry the row position. A click calls addNum or cutNum, which rewrite that ware's
 * cartCount string in the shared list, tell the hosting DealSubscribeMarkActivity to update the
 * cart and badge, and refresh the list. The Context passed in must be that activity, since both
 * methods cast it.
 */
package galtenor.bodong.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.activity.DealSubscribeMarkActivity;
import galtenor.bodong.com.base.CApplication;
import galtenor.bodong.com.entiy.WareList;

public class DealSubSelectAdapter extends BaseAdapter{
	private List<WareList> mList;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Holder of the row bound most recently; getView reassigns it, and the click listener reads
	 * its button ids, which match for every row because all rows inflate the same layout.
	 */
	private Holder holder;
	public DealSubSelectAdapter(Context context,List<WareList> list){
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
		if(v == null){
			holder = new Holder();
			v = mInflater.inflate(R.layout.adapter_traddetail_item, null);
			holder.img_traditem          = (ImageView)v.findViewById(R.id.img_traditem);
			holder.txt_traditem_title    = (TextView)v.findViewById(R.id.txt_traditem_title);
			holder.txt_traditem_price    = (TextView)v.findViewById(R.id.txt_traditem_price);
			holder.btn_remove            = (ImageView)v.findViewById(R.id.btn_remove);
			holder.edt_num               = (TextView)v.findViewById(R.id.edt_num);
			holder.btn_add               = (ImageView)v.findViewById(R.id.btn_add);
			v.setTag(holder);
		}else{
			holder = (Holder) v.getTag();
		}
		WareList wList = mList.get(position);
		//展示图片
		if(wList.getMainImgUrl()!=null&&wList.getMainImgUrl().length()>0){
			String url = wList.getMainImgUrl();
			Picasso.with(mContext).load(url).into(holder.img_traditem);
		}
		// New listeners are set on each bind so a recycled button acts on the row it now shows,
		// not the row it was first made for.
		holder.btn_add .setOnClickListener(new lvButtonListener(position));
		holder.btn_remove.setOnClickListener(new lvButtonListener(position));
		
		holder.txt_traditem_title.setText(wList.getName());
		holder.txt_traditem_price .setText("￥"+wList.getRetailPrice());
		if(wList.getCartCount()!=null){
			holder.edt_num            .setText(wList.getCartCount());
		}
		return v;
	}
	/**
	 * 商品加数量
	 * @param position
	 */
	public void addNum(int position){
		// A null cartCount counts as 0; non-numeric text throws NumberFormatException here and in
		// the loop.
		int num = count(position);
		num++;
		mList.get(position).setCartCount(String.valueOf(num));
		// The loop adds every ware's count, including the one just raised, so after the
		// subtraction below num is the cart total. Example: with counts 2 and 3, adding to the
		// first gives num 3, the loop adds 3 + 3 to reach 9, and subtracting 3 leaves 6.
		for (int i = 0; i < mList.size(); i++) {
			int nu = count(i);
			num =num +nu;
		}
		((DealSubscribeMarkActivity)mContext).addcart(position);
		num = num -count(position);
		((DealSubscribeMarkActivity)mContext).showBadge("add",num);
		notifyDataSetChanged();
	}
	
	/**
	 * 商品减数量
	 * @param position
	 */
	public void cutNum(int position){
		int num = count(position);
		// A count of 0 cannot drop further, so a toast is shown and nothing changes.
		if(num >0){
			num--;
			// itemnum keeps the new count of this ware for delcart, because num goes on to become
			// the total.
			final int itemnum = num;
			mList.get(position).setCartCount(String.valueOf(num));
			for (int i = 0; i < mList.size(); i++) {
				int nu = count(i);
				num =num +nu;
			}
			((DealSubscribeMarkActivity)mContext).delcart(position,itemnum);
			num = num -count(position);
			((DealSubscribeMarkActivity)mContext).showBadge("add",num);
			notifyDataSetChanged();
		}else{
			Toast.makeText(mContext, "请输入一个大于1的数字",Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Dispatches a row button click by comparing the clicked view's id with the add and remove
	 * button ids; with no logged-in user (CApplication.user is null) it only shows a toast.
	 */
	class lvButtonListener implements View.OnClickListener {
		private int position;

		lvButtonListener(int pos) {
			position = pos;
		}

		public void onClick(View v) {
			int vid = v.getId();
			if(CApplication.user!=null){
				if (vid == holder.btn_add.getId()) {			
					addNum(position);
				} else if (vid == holder.btn_remove.getId()) {
					cutNum(position);
				}
			}else{
				Toast.makeText(mContext, "您尚未登陆请登陆后在进行购买", Toast.LENGTH_SHORT).show();
			}

		}
	}
	private class Holder{
		private ImageView img_traditem;
		private TextView  txt_traditem_title;
		private TextView  txt_traditem_price;
		private ImageView btn_remove;
		private TextView edt_num;
		private ImageView btn_add;
		
	}
	
	/** A ware whose cart count is not set has none in the cart. */
	private int count(int position) {
		String cartCount = mList.get(position).getCartCount();
		return cartCount == null ? 0 : Integer.valueOf(cartCount);
	}
}
