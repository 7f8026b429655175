/*
 * Binds a list of SubscribeEntity bookings to adapter_my_subscribe rows, filling business name,
 * address, ware name, count, price, note and appointment time. The buttons each row shows depend
 * on the static MySubscribeActivity.Type. That field is read on every getView call, so the
 * activity must set it before the list is drawn or refreshed. Button presses go through three
 * shared listeners, which read the row position back from the button's tag and pass it to the
 * OnClick callback registered with setOnClick.
 */
package galtenor.bodong.com.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.activity.MySubscribeActivity;
import galtenor.bodong.com.entiy.SubscribeEntity;

/**
 * 我的预约界面 适配器 提供评价 删除 取消预约方法
 * 
 */
public class MySubscribeAdapter extends BaseAdapter {
	/**
	 * Callback the hosting screen implements. Each method receives the adapter position of the
	 * pressed row, which indexes the same list passed to the constructor.
	 */
	public interface OnClick {
		void delete(int position);

		void cancel(int position);

		void evaluate(int position);
	}

	/**
	 * Shared by every cancel button. getView stores the row position as an Integer tag, and
	 * Integer.hashCode returns the wrapped int, so a tag of 4 gives 4. Presses are ignored while
	 * no callback is set.
	 */
	OnClickListener Clistener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int txt = v.getTag().hashCode();
			if (mClick != null) {
				mClick.cancel(txt);
			}
		}
	};

	/**
	 * Recovers the position the same way as the cancel listener and routes it to delete. It is
	 * attached to the delete button in the RECEIVING and COMPLETED states.
	 */
	OnClickListener Dlistener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int txt = v.getTag().hashCode();
			if (mClick != null) {
				mClick.delete(txt);
			}
		}
	};

	/**
	 * Routes the position to evaluate. Only the COMPLETED state attaches it, to the evaluate
	 * button.
	 */
	OnClickListener Elistener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int txt = v.getTag().hashCode();
			if (mClick != null) {
				mClick.evaluate(txt);
			}
		}
	};
	private LayoutInflater mInflater; // 动态布局映射
	private List<SubscribeEntity> mList;
	public Context context;
	/**
	 * Set through setOnClick. It may stay null, and the three listeners then drop clicks.
	 */
	private OnClick mClick;

	/**
	 * The list is kept by reference, so changes the caller makes to it appear after
	 * notifyDataSetChanged.
	 */
	public MySubscribeAdapter(Context context, List<SubscribeEntity> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	public void setOnClick(OnClick click) {
		mClick = click;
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

	/**
	 * Caches the row's views so a recycled row skips the findViewById lookups. It is stored as the
	 * row view's tag.
	 */
	public class ViewHolder {

		private TextView m_tvName;
		private TextView m_tvAddress;
		private TextView m_tvType;// 活动名称
		private TextView m_tvChengRenNum; // 成人数
		private TextView m_tvJiaGe;// 价格
		private TextView m_tvTime;// 时间
		private TextView m_tvBeiZhu; // 备注
		private Button m_btnDelete; // 删除
		private Button m_btnEvaluate; // 评价
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no row is offered for reuse, so a new one is inflated and its
		// views cached. Otherwise the holder attached when that row was first built is taken back
		// from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.adapter_my_subscribe, null);
			holder.m_tvName = (TextView) convertView
					.findViewById(R.id.tv_subscride_name);
			holder.m_tvAddress = (TextView) convertView
					.findViewById(R.id.tv_subscride_address);
			holder.m_tvType = (TextView) convertView
					.findViewById(R.id.tv_subscride_type);
			holder.m_tvChengRenNum = (TextView) convertView
					.findViewById(R.id.tv_subscride_chengren_num);
			holder.m_tvJiaGe = (TextView) convertView
					.findViewById(R.id.tv_subscribe_jiage);
			holder.m_tvTime = (TextView) convertView
					.findViewById(R.id.tv_subscribe_time);
			holder.m_tvBeiZhu = (TextView) convertView
					.findViewById(R.id.tv_subscribe_beizhu);
			holder.m_btnDelete = (Button) convertView
					.findViewById(R.id.btn_subscride_delete);
			holder.m_btnEvaluate = (Button) convertView
					.findViewById(R.id.btn_comm);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Name and address are shown only when the ware has a business.
		if (mList.get(position).getWare().getBusiness() != null) {
			holder.m_tvName.setText(mList.get(position).getWare()
					.getBusiness().getName());
			holder.m_tvAddress.setText(mList.get(position).getWare()
					.getBusiness().getAddress());
		} else {
			holder.m_tvName.setText("");
			holder.m_tvAddress.setText("");
		}

		holder.m_tvType.setText(mList.get(position).getWare().getName());
		holder.m_tvChengRenNum.setText(mList.get(position).getNum());
		
		if(mList.get(position).getPrice()!=null){
			holder.m_tvJiaGe.setText(mList.get(position).getPrice());
		}
		
		holder.m_tvBeiZhu.setText(mList.get(position).getInfo());
		holder.m_tvTime.setText(mList.get(position).getAppointmentTime());

		// OBLIGATION and OVERHANG both show a single cancel button and hide the evaluate button.
		if (MySubscribeActivity.Type == MySubscribeActivity.OBLIGATION) {
			holder.m_btnDelete.setVisibility(View.VISIBLE);
			holder.m_btnDelete.setText("取消预约");
			holder.m_btnDelete
					.setBackgroundResource(R.drawable.style_btn_bg);
			// The tag is rewritten on every bind because a recycled row may now show a different
			// position, and the listeners read it back.
			holder.m_btnDelete.setTag(position);
			holder.m_btnDelete.setOnClickListener(Clistener);
			holder.m_btnEvaluate.setVisibility(View.GONE);
		} else if (MySubscribeActivity.Type == MySubscribeActivity.OVERHANG) {
			holder.m_btnDelete.setVisibility(View.VISIBLE);
			holder.m_btnDelete.setText("取消预约");
			holder.m_btnDelete
					.setBackgroundResource(R.drawable.style_btn_bg);
			holder.m_btnDelete.setTag(position);
			holder.m_btnDelete.setOnClickListener(Clistener);
			holder.m_btnEvaluate.setVisibility(View.GONE);
		} else if (MySubscribeActivity.Type == MySubscribeActivity.RECEIVING) {
			holder.m_btnDelete.setVisibility(View.VISIBLE);
			holder.m_btnDelete.setText("删除");
			holder.m_btnDelete.setTag(position);
			holder.m_btnDelete
					.setBackgroundResource(R.drawable.style_btn_bg_p);
			holder.m_btnDelete.setOnClickListener(Dlistener);
			holder.m_btnEvaluate.setVisibility(View.GONE);
		} else if (MySubscribeActivity.Type == MySubscribeActivity.COMPLETED) {
			holder.m_btnDelete.setVisibility(View.VISIBLE);
			holder.m_btnDelete.setText("删除");
			holder.m_btnDelete
					.setBackgroundResource(R.drawable.style_btn_bg_p);
			holder.m_btnDelete.setTag(position);
			holder.m_btnDelete.setOnClickListener(Dlistener);

			holder.m_btnEvaluate.setVisibility(View.VISIBLE);
			holder.m_btnEvaluate.setText("评价");
			holder.m_btnEvaluate
					.setBackgroundResource(R.drawable.style_btn_bg);
			holder.m_btnEvaluate.setTag(position);
			holder.m_btnEvaluate.setOnClickListener(Elistener);
			String type = mList.get(position).getFlag();
			if(type!=null){
				if(type.equals("1")){
					holder.m_btnEvaluate.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}

}
