/*
 * Shows a list of flash-sale wares fetched from ToyInduService for the current site, user and
 * hour. onCreate runs initViews, initEvents and initDatas in that order: views are found,
 * listeners are attached, then one time-slot view is inflated per Types entry and the first
 * request for the current hour is made. getQiangGou calls the service off the main thread and,
 * back on it, appends each SpecWares to m_swLists and its ware to m_wLists, the list the adapter
 * shows. Both lists grow in step, so a row position indexes either one.
 */
package galtenor.bodong.com.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.adapter.TodayInduAdapter;
import galtenor.bodong.com.base.BaseActivity;
import galtenor.bodong.com.base.CApplication;
import galtenor.bodong.com.entiy.CUser;
import galtenor.bodong.com.entiy.HomeImg;
import galtenor.bodong.com.entiy.SpecWares;
import galtenor.bodong.com.entiy.WareList;
import galtenor.bodong.com.service.ToyInduService;
import galtenor.bodong.com.util.TimeUtil;
import galtenor.bodong.com.view.PullToRefreshView;

/**
 * 抢购Activity
 *
 */
public class QiangGouActivity extends BaseActivity implements View.OnClickListener{
	private View icd_title;
	private TextView list_message;
	HorizontalScrollView  horizontal_scroll;
	/**
	 * Holds the most recently created instance, set in onCreate, so other code can reach this
	 * screen statically.
	 */
	public static QiangGouActivity qiangGouActivity=null;
	/**
	 * Time-slot labels from R.array.qianggou_time; each index is both the tag of its slot view and
	 * its child index in m_layoutMiddle.
	 */
	String[] Types;
	/**顶部图片*/
	ImageView m_ivTitle;
	/**滑动块的View*/
	LinearLayout m_layoutMiddle;
	CUser cuser;
	/**上下拉刷新*/
	private PullToRefreshView prv_layout;
	/**ListView*/
	private ListView m_lvQiangGou;
	/**抢购Adapter*/
	private TodayInduAdapter m_tcAdapter;
	/**抢购的集合*/
	List<SpecWares> m_swLists = new ArrayList<SpecWares>();
	/**抢购的集合*/
	List<WareList> m_wLists = new ArrayList<WareList>();
	/** 顶部图片对象*/
	HomeImg m_imgTitle;
	/**上个页面传递过来数据的bundle*/
	private Bundle m_bundle;
	/**传递过来的商圈id*/
	String siteId="";
	/**标记是否登录*/
	String userId=null;
	/** 购物车数量*/	
	private String cartCount;
	/** 返回图片*/
	private ImageView img_back;
	/** pageNum*/	
	int pageNum = 0;
	/** pageSize*/	
	int pageSize = 10;
	/**
	 * 当点击抢购时间滚动栏的时候
	 */
	View.OnClickListener viewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// setTag(j) stored an Integer, and an Integer's hashCode is its value, so tag is the
			// slot index: the third slot, tagged 2, gives tag 2 and Types[2].
			int tag = v.getTag().hashCode();
			for (int j = 0; j < Types.length; j++) {
				if (tag == j) {
					/** 设置背景为红色*/
					m_layoutMiddle.getChildAt(j).setBackgroundColor(Color.RED);
				} else {
					/** 设置背景为白色*/
					m_layoutMiddle.getChildAt(j).setBackgroundColor(Color.WHITE);
				}
			}
			// 只加载所点的时段
			m_swLists.clear();
			// Clearing first makes the reload replace the list instead of appending to the
			// previous slot's rows.
			m_wLists.clear();
			String date = TimeUtil.getDate();
			// Builds the request time from today's date, a URL-encoded space ("%20"), the slot
			// label and ":00".
			String time = date+"%20"+Types[tag] + ":" + "00";
			getQiangGou(siteId,time,pageNum,pageSize,userId);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qiang_gou);
		qiangGouActivity=this;
		initViews();
		initEvents();
		initDatas();
	}
	@Override
	protected void initViews() {
		icd_title = findViewById(R.id.icd_title);
		icd_title.setBackgroundColor(getResources().getColor(R.color.title_nother_color));
		((TextView)icd_title.findViewById(R.id.txt_title)).setTextColor(getResources().getColor(R.color.my_name_color));
		img_back = (ImageView)icd_title.findViewById(R.id.img_back);
		img_back.setImageResource(R.drawable.go_intent_color);
		((TextView)icd_title.findViewById(R.id.txt_title)).setText("惠抢购");
		m_ivTitle = (ImageView) findViewById(R.id.iv_qianggou);
		list_message = (TextView)findViewById(R.id.list_message);
		horizontal_scroll = (HorizontalScrollView)findViewById(R.id.horizontal_scroll);
		// The slot bar is hidden from the start, though initDatas still fills it with slot views.
		horizontal_scroll.setVisibility(View.GONE);
		/**用户信息集合*/
		cuser=CApplication.user;
		/**上下拉刷新*/
		prv_layout = (PullToRefreshView) findViewById(R.id.prv_layout);
		// Types must be read here, before initDatas loops over it.
		Types = getResources().getStringArray(R.array.qianggou_time);
		m_layoutMiddle = (LinearLayout) findViewById(R.id.middle_layout);
		/**抢购的listView*/
		m_lvQiangGou = (ListView) findViewById(R.id.lv_qiang_gou);
	}
	
	@Override
	protected void initEvents() {
		((LinearLayout)icd_title.findViewById(R.id.ll_back)).setOnClickListener(this);
		m_ivTitle.setOnClickListener(this);
		/**刷新*/
		prv_layout.setOnFooterRefreshListener(footerRefreshListener);
	}
	 
	@Override
	protected void initDatas() {
		/** 添加抢购滚动View*/
		for (int j = 0; j < Types.length; j++) {
			View childView = LayoutInflater.from(this).inflate(R.layout.child_layout, null);
			TextView child_name = (TextView) childView.findViewById(R.id.child_name);
			TextView child_type = (TextView) childView.findViewById(R.id.child_type);
			child_name.setText(Types[j]);
			child_type.setText("已开抢");
			// The index tag is what viewClickListener turns back into a slot number.
			childView.setTag(j);
			childView.setOnClickListener(viewClickListener);
			m_layoutMiddle.addView(childView);
		}
		
		/**ListView的点击事件*/
		m_lvQiangGou.setOnItemClickListener(listener);
		/**抢购的适配器*/
		m_tcAdapter = new TodayInduAdapter(this, m_wLists,qgClickListener);
		m_lvQiangGou.setAdapter(m_tcAdapter);
		/**获取上个页面传递过来的数据*/
		m_bundle = getIntent().getExtras();
		// Without a site id or a logged-in user the request still goes out, with an empty string
		// in that place.
		if(cApplication.siteId!=null){
			siteId = cApplication.siteId;
		}else{
			siteId = "";
		}
		if(cuser!=null){
			userId = cuser.getId();
		}else{
			userId = "";
		}
		/**获取当前时间并精确到小时*/
		String time = TimeUtil.getTime()+":00:00";
		/**异步请求数据数据*/
		getQiangGou(siteId,time,pageNum,pageSize,userId);
	}

	
	/**
	 * 获取抢购集合
	 */
	private void getQiangGou(final String siteId,final String timer,final int pageNum,final int pageSize,final String userId) {
		// The first call comes from initDatas with pageNum 0 and pageSize 10; later calls come
		// from slot taps with the same values.
		putAsyncTask(new AsyncTask<Object, Void, Object>() {
			/**这一页的抢购, 在界面线程里加到列表*/
			List<SpecWares> page;

			@Override
			protected void onPreExecute() {
				showpDialog("正在加载中...");
			}

			@Override
			protected Object doInBackground(Object... params) {
				try {
					/**service的请求抢购数据的方法*/
					Object[] obj = new ToyInduService().getQiangGou(siteId,timer,pageNum,pageSize,userId);
					/**抢购的集合*/
					List<SpecWares> list = (List<SpecWares>) obj[0];
					/**购物车商品数量*/
					cartCount = (String)obj[1];
					/**标题图片对象*/
					m_imgTitle = (HomeImg) obj[2];
					// cartCount and m_imgTitle are stored before this check, so they update even
					// when the page is empty; page stays null unless at least one item came back.
					if (list != null && list.size() > 0) {
						page = list;
						return "SUCCESS";
					} else {
						return "FAILURE";
					}
				} catch (Exception e) {
					// The exception's message becomes the result and is shown as a toast; a null
					// message makes the result null, so onPostExecute then skips the header image
					// and all messages.
					return e.getMessage();
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				dismisspDialog();
				// page is null on FAILURE or error, so only a non-empty page is appended; the
				// adapter refresh and the end of the pull-up indicator happen in every case.
				if (page != null) {
					/**把集合里面的数据 jia到已经存放数据的抢购集合里*/
					m_swLists.addAll(page);
					for(int i=0;i<page.size();i++){
						m_wLists.add(page.get(i).getWare());
					}
				}
				m_tcAdapter.notifyDataSetChanged();
				/**上下滑动刷新(只有上拉刷新)*/
				prv_layout.onFooterRefreshComplete();
				if (result != null) {
					if (m_imgTitle != null) {
						Picasso
								.with(QiangGouActivity.this)
								.load(m_imgTitle.getObjectShow())
								.into(m_ivTitle);
					} else {
						m_ivTitle.setBackgroundResource(R.drawable.loading1);
					}
					// SUCCESS needs no message. FAILURE with rows already shown means the list is
					// exhausted; with none, "暂无数据" appears in the list area. Any other result is
					// error text.
					if ("SUCCESS".equals(String.valueOf(result))) {
					} else if ("FAILURE"
							.equals(String.valueOf(result))){
						if(m_swLists.size()>0){
							list_message.setText("");
							showShortToast("没有更多了！");
						}else{
							list_message.setText("暂无数据");
							showShortToast("暂无数据");
						}
					}else{
						showShortToast(String.valueOf(result));
					}
				}
			}
		});
	}
	/**
	 * ListView的点击事件
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// 抢购
			String userId=null;
            /**用户信息集合*/
            if (CApplication.user != null) {
                userId = CApplication.user.getId();
            }
			Bundle bundle = new Bundle();
			// Row position arg2 indexes m_swLists because the rows come from m_wLists, filled in
			// step with it. The cart count is passed as an int, so cartCount must hold a numeric
			// string from the last load.
			String id=m_swLists.get(arg2).getId();
			bundle.putString("id", id);
			bundle.putInt("cartNum", Integer.valueOf(cartCount));
			gotoActivity(QiangGouActivity.this, QiangGouDetailActivity.class, bundle);
	}
	};
	
	/**
	 * 当点击ListView的抢购文本框的时候
	 */
	View.OnClickListener qgClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// Only a logged-in user reaches the buy page; others get a toast.
			if(CApplication.user==null){
				showShortToast("请先登录");
			}else{
				/** 点击抢购*/
				/** 获取每条listView的tag*/
				Object tag = v.getTag();
				// The tag's hashCode is used as the row index, which equals the position when the
				// view was tagged with an Integer.
				int goalPlace = tag.hashCode();
				/** 获取每个商品的编号*/
				String wareId = m_swLists.get(goalPlace).getWareId();
				Bundle bundle = new Bundle();
				bundle.putString("wareId", wareId);
				// "flashSale" becomes the activityType that QiangGouClickActivity puts into its
				// order URL.
				bundle.putString("activityType", "flashSale");
				gotoActivity(QiangGouActivity.this, QiangGouClickActivity.class,
						bundle);
			}
			
		}
	};
	
   /**上下拉刷新*/
	 PullToRefreshView.OnFooterRefreshListener footerRefreshListener = new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				prv_layout.onFooterRefreshComplete();
			}
		};
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.ll_back :
			finish();
			break;
		case R.id.iv_qianggou:
			/** 顶部图片对象尚未加载时不处理*/
			if (m_imgTitle == null) {
				break;
			}
			/**领取集包*/
			String bizId = m_imgTitle.getBusinessId();
			String	buytype = m_imgTitle.getBuyType();
			Bundle bundle = new Bundle();
			bundle.putString("bizId", bizId);
			// The header's buy type picks the target: "10", "20" and "30" open different business
			// pages with bizId, "40" only shows a toast, and any other value does nothing.
			if(("10").equals(buytype)){
				gotoActivity(this, TradingCardDetailActivity.class, bundle);
			}else if(("20").equals(buytype)){
				gotoActivity(this, SubscribeMarkActivity.class, bundle);
			}else if(("30").equals(buytype)){
				gotoActivity(this, DealSubscribeMarkActivity.class, bundle);
			}else if(("40").equals(buytype)){
				showShortToast("该店铺暂无商品，不可查看！");
			}
			break;
		}
	}
	
}
