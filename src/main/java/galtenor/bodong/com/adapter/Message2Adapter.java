/*
 * Supplies a fixed number of rows given at construction, each the same adapter_message2 layout
 * with no data bound. getItem returns null and every id is 0, so callers can use only the
 * position.
 */
package galtenor.bodong.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import galtenor.bodong.com.R;

public class Message2Adapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private int size;
	public Message2Adapter(Context mContext,int size){
		mInflater = LayoutInflater.from(mContext);
		this.size = size;
	}
	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.adapter_message2,null);
		}
		return convertView;
	}

}
