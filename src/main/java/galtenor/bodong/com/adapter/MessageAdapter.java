/*
 * Binds a list of T_Messages to adapter_message rows showing title, content and creation time. A
 * new row stores its three TextViews in a ViewHolder kept as the view tag, so findViewById runs
 * only when a row is first inflated. Every call then rebinds all three fields from the message at
 * that position.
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
import galtenor.bodong.com.entiy.T_Messages;

/**
 * 消息列表: title, content and time of each message.
 */
public class MessageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<T_Messages> messages;

	public MessageAdapter(Context mcontext, List<T_Messages> messages) {
		// The caller's list is kept as it is and read again on every getCount and getView.
		this.messages = messages;
		this.mInflater = LayoutInflater.from(mcontext);
	}

	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder vHolder;
		if (view == null) {
			// Inflated with a null parent, so the root layout params from the XML are not applied.
			view = mInflater.inflate(R.layout.adapter_message, null);
			vHolder = new ViewHolder();
			vHolder.title = (TextView) view.findViewById(R.id.message_title);
			vHolder.content = (TextView) view.findViewById(R.id.message_content);
			vHolder.date = (TextView) view.findViewById(R.id.tv_date);
			view.setTag(vHolder);
		} else {
			// Views handed back for reuse were made by this adapter, which has a single row type,
			// so the tag here is a ViewHolder.
			vHolder = (ViewHolder) view.getTag();
		}
		T_Messages message = messages.get(position);
		vHolder.title.setText(message.getTitle());
		vHolder.content.setText(message.getContent());
		vHolder.date.setText(message.getCreateTime());
		return view;
	}

	/**
	 * A static nested class, so a holder keeps no reference to the adapter.
	 */
	static class ViewHolder {
		TextView title;
		TextView content;
		TextView date;
	}
}
