/*
 * Binds a list of wares to rows that show an image, name, retail price and cart count, with plus
 * and minus buttons on each row. A button press goes through a per-row listener that checks for a
 * logged-in user, asks the hosting TradingCardDetailActivity to add to or remove from the cart and
 * update its badge, and then redraws the list. The context passed to the constructor must be that
 * activity, because addNum and cutNum cast it and would otherwise throw ClassCastException.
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
import galtenor.bodong.com.activity.TradingCardDetailActivity;
import galtenor.bodong.com.base.CApplication;
import galtenor.bodong.com.entiy.WareList;

public class TradingCardDetailAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<WareList> mList;
	private View.OnClickListener listener;
	/**
	 * Set to the holder of the most recently bound row; the click listener reads only button ids
	 * from it, and those ids come from the same layout in every row.
	 */
	private Holder holder;
	
	public TradingCardDetailAdapter(Context context,List<WareList> mList){
		this.mContext=context;
		mInflater=LayoutInflater.from(context);
		this.mList=mList;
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
	public View getView(int position, View v, ViewGroup parent) {
		// A new row is inflated and its child views are cached in its tag; a recycled row takes
		// them back from the tag instead of searching again.
		if(v==null){
			holder=new Holder();
			v=mInflater.inflate(R.layout.adapter_traddetail_item, null);
			holder.img_traditem=(ImageView) v.findViewById(R.id.img_traditem);
			holder.txt_traditem_title=(TextView) v.findViewById(R.id.txt_traditem_title);
			holder.txt_traditem_price=(TextView) v.findViewById(R.id.txt_traditem_price);
			holder.btn_remove=(ImageView) v.findViewById(R.id.btn_remove);
			holder.edt_num=(TextView) v.findViewById(R.id.edt_num);
			holder.btn_add=(ImageView) v.findViewById(R.id.btn_add);
			v.setTag(holder);
		}else {
			holder= (Holder) v.getTag();
		}
		
		WareList wList=mList.get(position);
		
		if(wList.getMainImgUrl()!=null&&wList.getMainImgUrl().length()>0){
			String url=wList.getMainImgUrl();
			Picasso.with(mContext).load(url).into(holder.img_traditem);
		}
		
		// A new listener is made on each bind and captures the current position, so a recycled
		// row's buttons act on the item the row now shows.
		holder.btn_add.setOnClickListener(new lvButtonListener(position));
		holder.btn_remove.setOnClickListener(new lvButtonListener(position));
		holder.txt_traditem_title.setText(wList.getName());
		holder.txt_traditem_price.setText("￥"+wList.getRetailPrice());
		if(wList.getCartCount()!=null){
			holder.edt_num.setText(wList.getCartCount());
		}
		
		return v;
	}
	private class Holder{
		private ImageView img_traditem;
		private TextView txt_traditem_title;
		private TextView txt_traditem_price;
		private ImageView btn_remove;
		 private TextView edt_num;
		private ImageView btn_add;
	}
	
	class lvButtonListener implements View.OnClickListener {
	    
	    private int position;
	    
	    lvButtonListener(int pos) {
	        position = pos;
	    }
	    
	    @Override
	    public void onClick(View v) {
	        int vid = v.getId();
	        if (CApplication.user != null) {
	        	// Ids are compared rather than views: btn_add carries R.id.btn_add in every row,
	        	// so the shared holder's ids match whichever row was clicked.
	        	if (vid == holder.btn_add.getId()) {
		            addNum(position);
		        } else if (vid == holder.btn_remove.getId()) {
		            cutNum(position);
		        }
	        }else {
				Toast.makeText(mContext, "您尚未登陆请登陆后在进行购买",Toast.LENGTH_SHORT).show();
			}
	    }
	}
	/**
	 * The badge shows the activity's static cartCount plus one, read after addcart returns;
	 * notifyDataSetChanged then redraws the rows so updated counts appear.
	 */
	public void addNum(int position) {
		((TradingCardDetailActivity)mContext).addcart(position);
		((TradingCardDetailActivity)mContext).showBadge("add", TradingCardDetailActivity.cardDetailActivity.cartCount+1);
		notifyDataSetChanged();
	}
	public void cutNum(int position) {
		int itemnum;
		 // A null cart count counts as 0; any other count must parse as an integer, or
		 // Integer.valueOf throws NumberFormatException.
		 int nu =count(position);
		 if(nu>0){
		 nu--;
		 itemnum=nu;
		 mList.get(position).setCartCount(String.valueOf(nu));
        // Example: counts [2,3], minus on position 0: nu becomes 1 and item 0 is stored as "1";
        // the loop adds 1 and 3, giving 5; subtracting count(0)=1 leaves 4, the new total over all
        // wares, which the badge shows.
        for(int i=0 ;i<mList.size();i++ ){
      	  
      	  int num =count(i);
      	  nu+=num;
        }
        ((TradingCardDetailActivity)mContext).delcart(position,itemnum);
		nu=nu-count(position);
		((TradingCardDetailActivity)mContext).showBadge("add", nu);
       notifyDataSetChanged();
		 }else {
	    		Toast.makeText(mContext, "请输入一个大于1的数字", Toast.LENGTH_SHORT).show();
		}
		
	}
	/** A ware whose cart count is not set has none in the cart. */
	private int count(int position) {
		String cartCount = mList.get(position).getCartCount();
		return cartCount == null ? 0 : Integer.valueOf(cartCount);
	}
}
