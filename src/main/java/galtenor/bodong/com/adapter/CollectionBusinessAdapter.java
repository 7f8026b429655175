/*
 * Lists saved businesses in the shared adapter_collection row layout, filling name, address and
 * picture. The caller's list is used directly, not copied. Removal goes through the listener the
 * caller supplies: each row's delete icon gets that listener plus its row position as a tag, so
 * the listener can read which item was tapped. Pictures load through Picasso from the item's own
 * media domain plus its picture path.
 */
package galtenor.bodong.com.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.entiy.BusinessCollection;

public  class CollectionBusinessAdapter extends BaseAdapter {
	public Context context;// 运行上下文
	private List<BusinessCollection> bList = new ArrayList<BusinessCollection>();
	private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
	private View.OnClickListener bviewOnclick;//删除收藏

	public CollectionBusinessAdapter(Context context, List<BusinessCollection> bList,
			View.OnClickListener bviewOnclick) {
		this.bviewOnclick = bviewOnclick;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// Replaces the field's initial empty list with the caller's list by reference, so the
		// caller's edits show after notifyDataSetChanged.
		this.bList = bList;

	}

	@Override
	public int getCount() {

		return bList.size();
	}

	@Override
	public Object getItem(int position) {

		return bList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	 @SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.adapter_collection, null);
			holder.img_collection=(ImageView)convertView.findViewById(R.id.img_collection);
			holder.txt_collect_content=(TextView)convertView.findViewById(R.id.txt_collect_content);
			holder.txt_collect_name=(TextView)convertView.findViewById(R.id.txt_collect_name);
			holder.txt_collect_price=(TextView)convertView.findViewById(R.id.txt_collect_price);
		
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BusinessCollection bc = bList.get(position);
		// In this adapter the view named for price shows the address, and txt_collect_content is
		// left untouched.
		holder.txt_collect_name.setText(bc.getName());//商圈名称
		holder.txt_collect_price.setText(bc.getAddress());//商圈地址
		if (bc.getPicUrl() != null && bc.getPicUrl().length() > 0) {//加载商圈图片
			// Unlike BrandviewAdapter, the domain comes from each item rather than from
			// HomeActivity.
			String imgPathString = bc.getMediaDomain() + bc.getPicUrl();
			Picasso.with(context).load(imgPathString).into(holder.img_collection);
		}
		// The tag is reset on every bind, so a reused row's delete icon always carries its current
		// position for the listener to read.
		convertView.findViewById(R.id.img_invdel).setTag(position);
		convertView.findViewById(R.id.img_invdel).setOnClickListener(bviewOnclick);
		return convertView;
	}

	public class ViewHolder {
		private ImageView img_collection;
		private TextView txt_collect_content;//对应商圈介绍
		private TextView txt_collect_name;//商圈名称
		private TextView txt_collect_price;//商圈地址

	}
}
