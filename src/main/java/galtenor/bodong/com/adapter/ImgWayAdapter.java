/*
 * Adapter over a list of maps. Each row reuses the adapter_site layout and shows only the value
 * under "way" in its tetv_area text view. A recycled row is reused as it is, and its text is
 * rewritten on every call.
 */
package galtenor.bodong.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import galtenor.bodong.com.R;

/**
 * Lists the ways to get a picture (the "way" of each map), one text row each, in the same rows as
 * SiteAdapter.
 */
public class ImgWayAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Map<String, String>> ways;

	public ImgWayAdapter(Context mcontext, List<Map<String, String>> ways) {
		// The caller's list is kept itself, not copied, so later changes to it appear after
		// notifyDataSetChanged.
		this.ways = ways;
		this.mInflater = LayoutInflater.from(mcontext);
	}

	public int getCount() {
		return ways.size();
	}

	@Override
	public Object getItem(int position) {
		return ways.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = mInflater.inflate(R.layout.adapter_site, null);
		}
		((TextView) view.findViewById(R.id.tetv_area)).setText(ways.get(position).get("way"));
		return view;
	}
}
