/*
 * Lists SiteList entries as adapter_site rows, each showing the site name in a single TextView
 * cached through a static ViewHolder.
 */
package galtenor.bodong.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.entiy.SiteList;

public class SiteAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<SiteList> siteLists;

	
	public SiteAdapter(Context mcontext,List<SiteList> sList) {
		this.siteLists=sList;
		this.mInflater = LayoutInflater.from(mcontext);
	}

	public int getCount() {
		return siteLists.size();
	}

	@Override
	public Object getItem(int position) {
		return siteLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// The TextView is inflated and cached only when no row is offered for reuse. A reused row
		// already carries its holder as its tag.
		ViewHolder vHolder = null;
		if (view == null) {
			view = mInflater.inflate(R.layout.adapter_site, null);
			vHolder = new ViewHolder();
			vHolder.tetv_area = (TextView) view.findViewById(R.id.tetv_area);
			view.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) view.getTag();
		}
		SiteList sList=siteLists.get(position);
		vHolder.tetv_area.setText(sList.getSiteName());
		return view;
	}

	/**
	 * Static, so it keeps no reference to the adapter. Its one field is filled when a row is
	 * inflated.
	 */
	public static class ViewHolder {
		// 站点名称
		public TextView tetv_area;
	}
}
