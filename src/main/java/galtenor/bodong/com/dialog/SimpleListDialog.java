/*
 * A list dialog on the BaseDialog style. The constructor sets the content view and registers the
 * dialog itself as the list's item listener. Callers supply a title, an adapter and an
 * onSimpleListItemClickListener. A tap passes the row position to that listener and then dismisses
 * the dialog.
 */
package galtenor.bodong.com.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import galtenor.bodong.com.R;
import galtenor.bodong.com.base.BaseDialog;

/**
 * 列表对话框: a title over a list; tapping a row reports its position and closes the dialog.
 */
public class SimpleListDialog extends BaseDialog implements AdapterView.OnItemClickListener {

	public interface onSimpleListItemClickListener {
		void onItemClick(int position);
	}

	private TextView mHtvTitle;
	private ListView mListView;
	private onSimpleListItemClickListener mListener;

	public SimpleListDialog(Context context) {
		super(context);
		setContentView(R.layout.include_dialog_simplelist);
		mHtvTitle = (TextView) findViewById(R.id.dialog_generic_htv_title);
		mListView = (ListView) findViewById(R.id.dialog_simplelist_list);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * A String argument selects this overload, so the text goes to the layout's own title view
	 * rather than the window title.
	 */
	public void setTitle(String title) {
		mHtvTitle.setText(title);
	}

	/**
	 * Any adapter works; the position reported back is the row in this adapter.
	 */
	public void setAdapter(BaseAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	public void setOnSimpleListItemClickListener(onSimpleListItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mListener != null) {
			mListener.onItemClick(position);
		}
		// The dialog is dismissed even when no listener is set, so every tap closes it.
		dismiss();
	}
}
