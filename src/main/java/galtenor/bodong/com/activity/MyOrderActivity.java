/*
 * Shows the signed-in user's orders for one status tab at a time and lets the user act on them row
 * by row. Tab clicks, row buttons and the footer pull all end in getOrderBook, which fetches one
 * page of ten orders in the background for the current tab and appends it to m_obLists, the list
 * the adapter shows. The shared static Type holds the current tab; getstatus sets it and
 * highlights the matching button. Cancel, delete and confirm-receipt tasks call the service, then
 * on success reset paging, clear the list and reload the tab.
 */
package galtenor.bodong.com.activity;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.adapter.MyOrderAdapter;
import galtenor.bodong.com.base.BaseActivity;
import galtenor.bodong.com.base.CApplication;
import galtenor.bodong.com.entiy.OrderBook;
import galtenor.bodong.com.service.OrderService;
import galtenor.bodong.com.view.PullToRefreshView;

public class MyOrderActivity extends BaseActivity {
	/**
	 * Set to the newest instance in each onCreate; no code here clears it.
	 */
	public static MyOrderActivity myOrderActivity=null;
	private View icd_title;
	private Button btn_obligation,btn_overhang,btn_receiving,btn_completed,btn_canceled;
	private MyOrderAdapter m_adapterOrder;
	/**
	 * Status codes sent to OrderService.getOrderBook as the type filter and compared with Type;
	 * the canceled tab uses -1.
	 */
	public static int OBLIGATION = 10; //待付款
	public static int OVERHANG = 20;   //待发货
	public static int RECEIVING = 30;  //待收货
	public static int COMPLETED = 40;  //已完成
	public static int CANCELED = -1;  //已取消
	/**
	 * Static, so it outlives one activity instance; initDatas calls getstatus to reset it before
	 * the first load.
	 */
	public static int Type = OBLIGATION; //默认订单状态
	private ListView lv_mayorder;
	/**
	 * Page index sent to the service, starting at 0; the footer pull advances it, and tab switches
	 * and successful actions set it back to 0.
	 */
	private int pageNum = 0;
	private int pageSize = 10;
	private PullToRefreshView prv_layout;
	/**
	 * Changed only in place with clear and addAll, followed by notifyDataSetChanged on the adapter
	 * built over it in initDatas.
	 */
	private List<OrderBook> m_obLists = new ArrayList<OrderBook>();
	private ImageView img_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		myOrderActivity=this;
		// initViews must run first, since initEvents and initDatas use the views it finds.
		initViews();
		initEvents();
		initDatas();
	}
	
	@Override
	@SuppressLint("ResourceAsColor") protected void initViews() {
		icd_title = findViewById(R.id.icd_title);
		//标题栏
		icd_title.setBackgroundColor(getResources().getColor(R.color.title_nother_color));
		((TextView) icd_title.findViewById(R.id.txt_title)).setTextColor(getResources().getColor(R.color.my_name_color));
		img_back=(ImageView) icd_title.findViewById(R.id.img_back);
		img_back.setImageResource(R.drawable.go_intent_color);
		((TextView) icd_title.findViewById(R.id.txt_title)).setText("我的订单");
		prv_layout = (PullToRefreshView)findViewById(R.id.prv_layout);
		btn_obligation = (Button) findViewById(R.id.btn_obligation);
		btn_overhang = (Button) findViewById(R.id.btn_overhang);
		btn_receiving = (Button) findViewById(R.id.btn_receiving);
		btn_completed = (Button) findViewById(R.id.btn_completed);
		btn_canceled = (Button) findViewById(R.id.btn_canceled);
		lv_mayorder = (ListView) findViewById(R.id.lv_mayorder);
	}

	@Override
	protected void initEvents() {
		//返回
		icd_title.findViewById(R.id.ll_back).setOnClickListener(listener);
		// 待付款
		btn_obligation.setOnClickListener(listener);
		// 待发货
		btn_overhang.setOnClickListener(listener);
		// 待收货
		btn_receiving.setOnClickListener(listener);
		// 已完成
		btn_completed.setOnClickListener(listener);
		// 已取消
		btn_canceled.setOnClickListener(listener);
		lv_mayorder.setOnItemClickListener(Itemlistener);
		prv_layout.setOnFooterRefreshListener(footerRefreshListener);
	}

	@Override
	protected void initDatas() {
		// Five row-button handlers go to the adapter; each one reads the row position from the
		// clicked view's tag.
		m_adapterOrder = new MyOrderAdapter(this, m_obLists, viewOnclick, dfhOnClick,dshOnClick, qxtkOnClick, ywcOnclick);
		lv_mayorder.setAdapter(m_adapterOrder);
		// The default tab is highlighted first. A "status" extra of OVERHANG moves the start to the
		// to-ship tab before the first load.
		getstatus(OBLIGATION);
		// getInt returns 0 when "status" is absent, so only an explicit OVERHANG value changes the
		// starting tab.
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			if(b.getInt("status") == OVERHANG) {
				getstatus(OVERHANG);
			}
		}
		getOrderBook(pageNum, pageSize, Type, 0);
	}

	/*
	 * 点击事件
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each tab case sets Type, then resets the page to 0 and empties the list, so the load
			// that follows replaces the rows instead of adding to them.
			switch (v.getId()) {
			case R.id.btn_obligation:
				getstatus(OBLIGATION);
				pageNum = 0;
				m_obLists.clear();
				getOrderBook(pageNum, pageSize, Type, 0);
				break;
			case R.id.btn_overhang:
				getstatus(OVERHANG);
				pageNum = 0;
				m_obLists.clear();
				getOrderBook(pageNum, pageSize, Type, 0);
				break;
			case R.id.btn_receiving:
				getstatus(RECEIVING);
				pageNum = 0;
				m_obLists.clear();
				getOrderBook(pageNum, pageSize, Type, 0);
				break;
			case R.id.btn_completed:
				getstatus(COMPLETED);
				pageNum = 0;
				m_obLists.clear();
				getOrderBook(pageNum, pageSize, Type, 0);
				break;
			case R.id.btn_canceled:
				getstatus(CANCELED);
				pageNum = 0;
				m_obLists.clear();
				getOrderBook(pageNum, pageSize, Type, 0);
				break;
			case R.id.ll_back:
				finish();
				break;
			}

		}
	};
	
	View.OnClickListener viewOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag must hold the row position as an Integer; any other tag fails this cast.
			int index = (Integer) v.getTag();
			OrderBook oBook = m_obLists.get(index);
			switch (v.getId()) { 
			case R.id.btn_order_first: // 取消订单
				// Pins Type to this tab, so the reload after a successful cancel fetches this tab
				// again.
				getstatus(OBLIGATION);
				getCancelOrder(oBook.getId(), index);
				break;
			case R.id.btn_order_second: // 付款
				// Payment passes the order number under the key "orderId"; the refund and evaluate
				// screens get the order id under that same key.
				String orderNo = oBook.getOrderNo();
				Bundle b = new Bundle();
				b.putString("orderId", orderNo);
				gotoActivity(MyOrderActivity.this, AlipayClientsActivity.class, b);
				break;
			}
		}
	};
	
	View.OnClickListener dfhOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			OrderBook oBook = m_obLists.get(index);
			switch (v.getId()) { 
			case R.id.btn_order_first: 	// 取消订单
				getstatus(OVERHANG);
				getCancelOrder(oBook.getId(), index);
				break;
			case R.id.btn_order_second: // 退款
				String orderId = oBook.getId();
				Bundle b = new Bundle();
				b.putString("orderId", orderId);
				gotoActivity(MyOrderActivity.this, RefundActivity.class, b);
				break;
			// The ship reminder calls getEvaluate; it changes no rows, so no reload follows.
			case R.id.btn_order_evaluate: // 提醒发货
				String idorder = oBook.getId();
				getEvaluate(idorder);
				break;
			}
		}
	};
	
	View.OnClickListener dshOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			OrderBook oBook = m_obLists.get(index);
			switch (v.getId()) { 
			case R.id.btn_order_second: // 确认收货
				getstatus(RECEIVING);
				getCompleteOrder(oBook.getId(), index);
				break;
			}
		}
	};
			
	View.OnClickListener qxtkOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			OrderBook oBook = m_obLists.get(index);
			switch (v.getId()) { 
			case R.id.btn_order_first: // 删除订单
				getstatus(CANCELED);
				// The "2" is passed through unchanged to OrderService.DeleteOrder.
				String usertype = "2";
				getDeleteOrder(oBook.getId(), index,usertype);
				break;
			}
		}
	};
	
	View.OnClickListener ywcOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			OrderBook oBook = m_obLists.get(index);
			switch (v.getId()) { 
			// In this handler the evaluate button deletes and btn_order_first opens evaluation,
			// the reverse of how the other handlers use these ids.
			case R.id.btn_order_evaluate: // 删除订单
				getstatus(COMPLETED);
				String usertype = "2";
				getDeleteOrder(oBook.getId(), index,usertype);
				break;
			case R.id.btn_order_second: // 退单
				String orderId = oBook.getId();
				Bundle b = new Bundle();
				b.putString("orderId", orderId);
				gotoActivity(MyOrderActivity.this, RefundActivity.class, b);
				break;
			case R.id.btn_order_first: // 评价
				String orderId1 = oBook.getId();
				Bundle b1 = new Bundle();
				b1.putString("orderId", orderId1);
				gotoActivity(MyOrderActivity.this, EvaluateActivity.class, b1);
				break;
			}
		}
	};
	
	PullToRefreshView.OnFooterRefreshListener footerRefreshListener = new PullToRefreshView.OnFooterRefreshListener() {

		@Override
		public void onFooterRefresh(PullToRefreshView view) {

			// The page number goes up before the request and stays up even when that page comes
			// back empty.
			pageNum = pageNum + 1;
			getOrderBook(pageNum, pageSize, Type, 0);
		}
	};
	
	AdapterView.OnItemClickListener Itemlistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int poistion, long id) {
			// The row comes from the adapter, and the detail screen gets its id with the fixed
			// type "2".
			OrderBook item = (OrderBook) adapterView.getItemAtPosition(poistion);
			String orderId = item.getId();
			Bundle b = new Bundle();
			b.putString("id", orderId);
			b.putString("type", "2");
			b.putString("title", "订单详情");
			gotoActivity(MyOrderActivity.this, OrderDetailActivity.class, b);
		}
		
	};
	
	/*
	 * 获取订单
	 */
	private void getOrderBook(final int pageNum, final int pageSize, final int type, final int T) {
		AsyncTask<Object, Void, Object> asynctask = new AsyncTask<Object, Void, Object>() {
			// Hands the fetched page from the background thread to onPostExecute, which adds it to
			// the list on the UI thread.
			List<OrderBook> page;

			@Override
			protected void onPreExecute() {
				// T says who asked: 0 is a plain load with its own dialog, and 1, 2 and 3 follow a
				// delete, cancel or confirm. For those the action's dialog may still be open, and
				// onPostExecute closes it.
				if (T == 0) {
					showpDialog("正在加载中...");
				}
			}

			@Override
			protected Object doInBackground(Object... params) {
				String rl = "";
				try {
					List<OrderBook> orderform = new OrderService().getOrderBook(
							CApplication.user.getId(), pageNum, pageSize, type);
					// A null or empty page counts as FAILURE and shows the "no more" toast, even
					// on page 0 of an empty tab.
					if (orderform != null && orderform.size() > 0) {
						// The page is appended to the list the adapter shows on the UI thread.
						// Callers reset pageNum to 0 and clear the list first to replace it.
						page = orderform;
						rl = "SUCCESS";
					} else {
						rl = "FAILURE";
					}
				} catch (Exception e) {
					// getMessage may return null; then onPostExecute skips every toast.
					rl = e.getMessage();
				}
				return rl;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// Closes the dialog from this load, or the one left open by a delete or cancel
				// task.
				dismisspDialog();
				// rows of a tab left meanwhile are dropped
				if (page != null && type == Type) {
					m_obLists.addAll(page);
				}
				// Runs even when the page was dropped, so a list that was just cleared is redrawn
				// empty.
				m_adapterOrder.notifyDataSetChanged();
				// Stops the footer spinner whatever the outcome.
				prv_layout.onFooterRefreshComplete();
				if (result != null) {
					if ("SUCCESS".equals(String.valueOf(result))) {
						// T == 3 shows nothing here, since getCompleteOrder has already shown its
						// own toast. A delete or cancel shows its success toast only if the
						// reloaded page has rows; otherwise it shows the "no more" toast.
						if (T == 1) {
							showShortToast("订单删除成功！");
						} else if (T == 2) {
							showShortToast("订单取消成功！");
						}
					} else if ("FAILURE".equals(String.valueOf(result))) {
						showShortToast("没有更多了！");
					} else {
						showShortToast(String.valueOf(result));
					}
				}
			}

		};
		putAsyncTask(asynctask);
	}
	
	/*
	 * 删除订单
	 */
	private void getDeleteOrder(final String orderId, final int position, final String usertype) {
		AsyncTask<Object, Void, Object> asyncTask = new AsyncTask<Object, Void, Object>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showpDialog("订单删除中...");
			}

			@Override
			protected Object doInBackground(Object... params) {
				String result = "";
				try {
					//删除订单接口
					OrderBook orderbook = new OrderService().DeleteOrder(orderId, usertype);
					// Success means a returned order with a non-empty total price. A null total
					// price throws inside the try, and its message is shown.
					if (orderbook != null && orderbook.getTotalPrice().length() > 0) {
						result = "SUCCESS";
					} else {
						result = "FAILURE";
					}
				} catch (Exception e) {
					result = e.getMessage();
				}
				return result;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if (result != null) {
					if ("SUCCESS".equals(String.valueOf(result))) {
						//刷新查询
						pageNum = 0;
						m_obLists.clear();
						getOrderBook(pageNum, pageSize, Type, 1);
					} else if ("FAILURE".equals(String.valueOf(result))) {
						dismisspDialog();
						showShortToast("订单删除失败！");
					} else {
						dismisspDialog();
						showShortToast(String.valueOf(result));
					}
				} else {
					// A null result comes from an exception with no message; the dialog is closed
					// and no toast is shown.
					dismisspDialog();
				}
			}

		};
		putAsyncTask(asyncTask);
	}

	/*
	 * 确认收货
	 */
	private void getCompleteOrder(final String orderId, final int position) {
		AsyncTask<Object, Void, Object> asyncTask = new AsyncTask<Object, Void, Object>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showpDialog("确认收货中...");
			}

			@Override
			protected Object doInBackground(Object... params) {
				String result = "";
				try {
					OrderBook orderbook = new OrderService().CompleteOrder(orderId);
					if (orderbook != null && orderbook.getTotalPrice().length() > 0) {
						result = "SUCCESS";
					} else {
						result = "FAILURE";
					}
				} catch (Exception e) {
					result = e.getMessage();
				}
				return result;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// Unlike delete and cancel, the dialog is closed first. The reload with T = 3 then
				// runs with no dialog, and the success toast appears before the reload finishes.
				dismisspDialog();
				if (result != null) {
					if ("SUCCESS".equals(String.valueOf(result))) {
						//刷新查询
						pageNum = 0;
						m_obLists.clear();
						getOrderBook(pageNum, pageSize, Type, 3);
						showShortToast("确认收货成功！");
					} else if ("FAILURE".equals(String.valueOf(result))) {
						showShortToast("确认收货失败！");
					} else {
						showShortToast(String.valueOf(result));
					}
				}
			}

		};
		putAsyncTask(asyncTask);
	}

	/*
	 * 取消订单
	 */
	private void getCancelOrder(final String orderId, final int position) {
		AsyncTask<Object, Void, Object> asyncTask = new AsyncTask<Object, Void, Object>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showpDialog("订单取消中...");
			}

			@Override
			protected Object doInBackground(Object... params) {
				String result = "";
				try {
					OrderBook orderbook = new OrderService().CancelOrder(orderId);
					if (orderbook != null && orderbook.getTotalPrice().length() > 0) {
						result = "SUCCESS";
					} else {
						result = "FAILURE";
					}
				} catch (Exception e) {
					result = e.getMessage();
				}
				return result;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if (result != null) {
					// Same flow as delete: on success the cancel dialog stays open until the
					// reload with T = 2 closes it.
					if ("SUCCESS".equals(String.valueOf(result))) {
						//刷新查询
						pageNum = 0;
						m_obLists.clear();
						getOrderBook(pageNum, pageSize, Type, 2);
					} else if ("FAILURE".equals(String.valueOf(result))) {
						dismisspDialog();
						showShortToast("订单取消失败！");
					} else {
						dismisspDialog();
						showShortToast(String.valueOf(result));
					}
				} else {
					dismisspDialog();
				}
			}

		};
		putAsyncTask(asyncTask);
	}
	
	/*
	 * 提醒发货
	 */
	private void getEvaluate(final String orderId){
		AsyncTask<Object, Void, Object> asyncTask = new AsyncTask<Object, Void, Object>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showpDialog("正在提醒发货...");
			}

			@Override
			protected Object doInBackground(Object... params) {
				String result = "";
				try {
					String code = new OrderService().Evaluate(orderId);
					// Success only when the service returns "200". A null code throws inside the
					// try, and the exception message is shown.
					if (code.equals("200")) {
						result = "SUCCESS";
					} else {
						result = "FAILURE";
					}
				} catch (Exception e) {
					result = e.getMessage();
				}
				return result;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// Closed here in every case, so the later dismisspDialog calls in the branches
				// repeat it.
				dismisspDialog();
				if (result != null) {
					if ("SUCCESS".equals(String.valueOf(result))) {
						showShortToast("已提醒发货！");
					} else if ("FAILURE".equals(String.valueOf(result))) {
						dismisspDialog();
						showShortToast("提醒发货失败！");
					} else {
						dismisspDialog();
						showShortToast(String.valueOf(result));
					}
				} else {
					// A null result gives the general failure toast, unlike the delete and cancel
					// tasks, which stay silent.
					showShortToast("提醒发货失败！");
				}
			}
		};
		putAsyncTask(asyncTask);
	}
	
	 /*
	  * 切换订单状态并高亮对应按钮
	  */
	private void getstatus(int bookid) {
		// Type is set before the buttons are painted, so loads that start after this call use the
		// new tab.
		Type = bookid;
		Resources resource = getBaseContext().getResources();
		// All five buttons go back to the normal color before one is highlighted. A bookid that
		// matches no status leaves every button unhighlighted.
		btn_obligation.setTextColor(resource.getColorStateList(R.color.my_name_color));
		btn_overhang.setTextColor(resource.getColorStateList(R.color.my_name_color));
		btn_receiving.setTextColor(resource.getColorStateList(R.color.my_name_color));
		btn_completed.setTextColor(resource.getColorStateList(R.color.my_name_color));
		btn_canceled.setTextColor(resource.getColorStateList(R.color.my_name_color));

		if (bookid == OBLIGATION) {
			btn_obligation.setTextColor(resource.getColorStateList(R.color.order_btn_color));
		} else if (bookid == OVERHANG) {
			btn_overhang.setTextColor(resource.getColorStateList(R.color.order_btn_color));
		} else if (bookid == RECEIVING) {
			btn_receiving.setTextColor(resource.getColorStateList(R.color.order_btn_color));
		} else if (bookid == COMPLETED) {
			btn_completed.setTextColor(resource.getColorStateList(R.color.order_btn_color));
		} else if (bookid == CANCELED) {
			btn_canceled.setTextColor(resource.getColorStateList(R.color.order_btn_color));
		}
	}
}
