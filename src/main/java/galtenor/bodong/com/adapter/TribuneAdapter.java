/*
 * Binds Tribune entries to rows that show a name, a description, a reply count and an icon,
 * reusing row views through a holder cached in each view's tag. Icons are fetched by the
 * ImageLoader that the constructor builds from the application context.
 */
package galtenor.bodong.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.entiy.Tribune;
import galtenor.bodong.com.service.ImageLoader;

public class TribuneAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Tribune> listTribune;
	private Context mContext;
	private ImageLoader imageLoader;
	public TribuneAdapter(Context context, List<Tribune> listTribune) {

		this.listTribune = listTribune;
		mInflater = LayoutInflater.from(context);
		imageLoader=new ImageLoader(context.getApplicationContext());
	}

	@Override
	public int getCount() {
		return listTribune.size();
	}

	@Override
	public Object getItem(int position) {
		return listTribune.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Only a new row is inflated; a recycled row takes its holder back from the tag.
		if(convertView==null){
			holder=new Holder();
			convertView=mInflater.inflate(R.layout.adapter_tribune, null);
			holder.img_tribune=(ImageView) convertView.findViewById(R.id.img_tribune);
			holder.tribune_name=(TextView) convertView.findViewById(R.id.tribune_name);
			holder.tribune_content=(TextView) convertView.findViewById(R.id.tribune_content);
			holder.tribune_number=(TextView) convertView.findViewById(R.id.tribune_number);
			convertView.setTag(holder);
		}else {
			holder=(Holder) convertView.getTag();
		}
		Tribune tribune=listTribune.get(position);
		holder.tribune_name.setText(tribune.getName());
		String content=tribune.getDescription();
		// "".equals(null) is false, so a null description reaches the null test and, like an empty
		// one, shows as an empty string; writing "" explicitly clears text a recycled row still
		// holds.
		if(!"".equals(content)&&content!=null){
			holder.tribune_content.setText(content);
		}else {
			holder.tribune_content.setText("");
		}
		String getReplayCount=tribune.getReplayCount();
		// The reply count follows the same rule: a null or empty value is shown as an empty
		// string.
		if(!"".equals(getReplayCount)&&getReplayCount!=null){
			holder.tribune_number.setText(getReplayCount);
		}else {
			holder.tribune_number.setText("");
		}
		//评论图片
		String img_url=tribune.getIcon();
		// The icon is requested only for a non-null, non-empty URL.
		if(img_url!=null&&img_url.length()>0){
			imageLoader.DisplayImage(img_url, mContext, holder.img_tribune);
		}
		
		return convertView;
	}
	
	private class Holder{
		// 评论名称
		private TextView tribune_name;
		// 评论内容
		private TextView tribune_content;
		// 回复数
		private TextView tribune_number;
		// 评论图片
		private ImageView img_tribune;
	}

}
