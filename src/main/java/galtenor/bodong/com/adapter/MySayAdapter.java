/*
 * Shows a list of MySayEntity items, each row giving the content text, creation time and a delete
 * button. Rows are reused through a Holder kept as the row's tag, and one caller-supplied listener
 * serves every delete button.
 */
package galtenor.bodong.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.entiy.MySayEntity;

public class MySayAdapter extends BaseAdapter {

    public Context mContext;
    private LayoutInflater mInflater;
    private List<MySayEntity> mList;
    private View.OnClickListener OnClick;

    /**
     * The list is held by reference, and the context is used only to obtain the inflater.
     */
    public MySayAdapter(Context context, List<MySayEntity> list, View.OnClickListener onclick) {
        mInflater = LayoutInflater.from(context);
        this.mList = list;
        this.OnClick = onclick;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        // Child views are found once per inflated row and reused from the tag afterwards.
        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.adapter_my_say, null);
            holder.mTextView = (TextView) convertView.findViewById(R.id.mysay_data_tv);
            holder.m_btnDelete = (Button) convertView.findViewById(R.id.mysay_delete_btn);
            holder.m_tvTime = (TextView) convertView.findViewById(R.id.mysay_time_tv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.mTextView.setText(mList.get(position).getContent());
        holder.m_tvTime.setText(mList.get(position).getCreateTime());
        // The button's tag is reset to the current position on every bind, so the shared listener
        // can read which row was tapped even after the row is recycled.
        holder.m_btnDelete.setOnClickListener(OnClick);
        holder.m_btnDelete.setTag(position);
        return convertView;
    }

    private class Holder {
        private TextView mTextView;
        private Button m_btnDelete;
        private TextView m_tvTime;
    }
}
