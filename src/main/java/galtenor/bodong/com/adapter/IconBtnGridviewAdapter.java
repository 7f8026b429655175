/*
 * Fills one page of an icon grid with categories, each cell showing an icon and a name. The
 * constructor copies only that page's slice of the full list, so each page needs its own adapter
 * instance.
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

import java.util.ArrayList;
import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.entiy.BCategory;
import galtenor.bodong.com.util.SysConst;

public class IconBtnGridviewAdapter extends BaseAdapter {
	
	/**
	 * Number of categories on one grid page.
	 */
	public static final int APP_PAGE_SIZE = 8;
	
	private Context context;
	protected LayoutInflater mInflater;
	private List<BCategory> BClist;

	public IconBtnGridviewAdapter(Context context, List<BCategory> Clist, int page) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		

		BClist = new ArrayList<BCategory>();
		// Slice bounds: page 2 of 20 categories gives i = 16 and iEnd = 24, and the loop stops at
		// size 20, so the page holds 4. A page past the end yields an empty grid, and page must
		// not be negative.
		int i = page * APP_PAGE_SIZE;
		int iEnd = i + APP_PAGE_SIZE;

		for (; i < Clist.size() && i < iEnd; i++) {
			BClist.add(Clist.get(i));
		}

		
	}

	public int getCount() {
		return BClist.size();
	}

	public Object getItem(int position) {
		return BClist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_icon, parent, false);
			
			holder.appicon = (ImageView)convertView.findViewById(R.id.iv_icon);
			holder.appname = (TextView)convertView.findViewById(R.id.tv_name);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		BCategory bcdata = BClist.get(position);
		if(bcdata.getIcon()!=null&&bcdata.getIcon().length()>0){
			// The icon field is a path appended to the file server address in
			// SysConst.FILESERVICE_IP.
			String url = SysConst.FILESERVICE_IP + "" + bcdata.getIcon();
			Picasso.with(context).load(url).into(holder.appicon);
		}
		
		holder.appname.setText(bcdata.getName());
		
		return convertView;
	}

	public class ViewHolder {
		private ImageView appicon;
		private TextView appname;
	}	
}
