/*
 * Shows one merchant, found by the bizId extra, as a header (name, address, picture) above a list
 * of its wares. initEvents builds a SubscribeAdapter over the shared wares list. initDatas then
 * loads the merchant with BusinessService.getBusinessDetail on a worker thread. On success it
 * fills the header, appends the wares to that same list and refreshes the adapter. A row tap and
 * the adapter's button tap both call openWare with a ware index, which opens ProductDetailActivity
 * with buyType "20".
 */
package galtenor.bodong.com.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.adapter.SubscribeAdapter;
import galtenor.bodong.com.base.BaseActivity;
import galtenor.bodong.com.base.CApplication;
import galtenor.bodong.com.entiy.BusinessDetail;
import galtenor.bodong.com.entiy.BusinessList;
import galtenor.bodong.com.entiy.WareList;
import galtenor.bodong.com.service.BusinessService;

/**
 * 预约商户 (buyType 20): the merchant and its wares; a ware, or its 预约 button, opens the ware.
 */
public class SubscribeMarkActivity extends BaseActivity {
	/**
	 * Set to each new instance in onCreate; nothing in this class clears it.
	 */
	public static SubscribeMarkActivity subscribeMarkActivity;

	private View icd_title;
	private ListView m_lvWares;
	private ImageView img_subscribe;
	private TextView txt_sub_title, txt_sub_local;
	private SubscribeAdapter adapter;
	/**
	 * The adapter holds this same list, so loaded wares are added to it in place rather than
	 * replacing it.
	 */
	private List<WareList> wares = new ArrayList<WareList>();
	private BusinessDetail detail;
	private String bizId;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscribe);
		subscribeMarkActivity = this;
		initViews();
		initEvents();
		initDatas();
	}

	@Override
	protected void initViews() {
		icd_title = findViewById(R.id.icd_title);
		((TextView) icd_title.findViewById(R.id.txt_title)).setText("商户");
		m_lvWares = (ListView) findViewById(R.id.busub_listview);
		// The header is inflated without a parent and takes list position 0. Every ware row is
		// therefore shifted by the header count.
		View head = LayoutInflater.from(this).inflate(R.layout.title_subscribe, null);
		img_subscribe = (ImageView) head.findViewById(R.id.img_subscribe);
		txt_sub_title = (TextView) head.findViewById(R.id.txt_sub_title);
		txt_sub_local = (TextView) head.findViewById(R.id.txt_sub_local);
		m_lvWares.addHeaderView(head);
	}

	@Override
	protected void initEvents() {
		icd_title.findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new SubscribeAdapter(this, wares, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tapped view's tag is cast to Integer and used as a ware index. The adapter's
				// buttons must therefore carry their ware position as an Integer tag.
				openWare((Integer) v.getTag());
			}
		});
		m_lvWares.setAdapter(adapter);
		m_lvWares.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps on the header give positions below the header count and are ignored. With
				// one header, list position 3 opens ware 2.
				if (position >= m_lvWares.getHeaderViewsCount()) {
					openWare(position - m_lvWares.getHeaderViewsCount());
				}
			}
		});
	}

	@Override
	protected void initDatas() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			bizId = bundle.getString("bizId");
		}
		userId = CApplication.user != null ? CApplication.user.getId() : "";
		putAsyncTask(new AsyncTask<Object, Void, Object>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showpDialog("正在加载...");
			}

			@Override
			protected Object doInBackground(Object... params) {
				try {
					// detail is written on the worker thread and read only after a "SUCCESS"
					// return. A null reply gives "FAILURE" instead of an exception.
					detail = new BusinessService().getBusinessDetail(userId, bizId, 0, 10, "", "");
					return detail != null ? "SUCCESS" : "FAILURE";
				} catch (Exception e) {
					return e.getMessage();
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				dismisspDialog();
				if ("SUCCESS".equals(result)) {
					BusinessList business = detail.getBusiness();
					if (business != null) {
						txt_sub_title.setText(business.getName());
						txt_sub_local.setText(business.getAddress());
						String url = business.getPropagandaColumn();
						if (url != null && url.length() > 0) {
							// A picture is loaded only for a non-null, non-empty URL; otherwise
							// the header image keeps what its layout sets.
							Picasso.with(SubscribeMarkActivity.this).load(url).into(img_subscribe);
						}
					}
					if (detail.getWareList() != null) {
						// initDatas runs once per onCreate, so this appends to a list that is
						// still empty. The adapter reads the same list.
						wares.addAll(detail.getWareList());
					}
					adapter.notifyDataSetChanged();
				} else if ("FAILURE".equals(result)) {
					showShortToast("数据加载失败！");
				} else if (result != null) {
					// This is an exception message. A null message falls through and shows
					// nothing.
					showShortToast(String.valueOf(result));
				}
			}
		});
	}

	private void openWare(int index) {
		// index counts wares only, with the header already subtracted. Both callers pass a ware
		// index, not a list position.
		WareList ware = wares.get(index);
		Bundle bundle = new Bundle();
		bundle.putString("wId", ware.getId());
		bundle.putString("userId", userId);
		bundle.putString("buyType", "20");
		bundle.putString("code", ware.getCode());
		gotoActivity(this, ProductDetailActivity.class, bundle);
	}
}
