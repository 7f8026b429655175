/*
 * Shows one order and pays for it with 支付宝. initDatas takes the order id from the intent and the
 * user id from CApplication.user, loads the order in the background and fills the four text views.
 * Tapping the 支付宝 image calls pay, which sends the order number to AlipayCentService.getalipay on
 * a worker thread. Each task returns a marker string on success ("SUCCESS", or the reply "200");
 * anything else is treated as an error message and shown in a toast. A "200" opens
 * AlipayResultActivity with out_trade_no and closes this screen.
 */
package galtenor.bodong.com.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import galtenor.bodong.com.R;
import galtenor.bodong.com.base.BaseActivity;
import galtenor.bodong.com.base.CApplication;
import galtenor.bodong.com.entiy.AlipayOrder;
import galtenor.bodong.com.service.AlipayCentService;

/**
 * 支付: the order's number and amounts; 支付宝 pays it and, once paid, shows the result page.
 */
public class AlipayClientsActivity extends BaseActivity {
	private View icd_title;
	private TextView txt_order_number, txt_order_amount, txt_discount_amount, txt_payment_amount;
	/**
	 * Comes from the "orderId" extra and stays null when the intent has no extras; both the load
	 * and the payment are still sent with that value.
	 */
	private String orderNo;
	/**
	 * Set to the empty string when no user is logged in.
	 */
	private String userId;
	private AlipayOrder order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alipay_client);
		initViews();
		initEvents();
		// No click can arrive before onCreate returns, so orderNo is already set by the time pay
		// can run.
		initDatas();
	}

	@Override
	protected void initViews() {
		icd_title = findViewById(R.id.icd_title);
		((TextView) icd_title.findViewById(R.id.txt_title)).setText("支付");
		txt_order_number = (TextView) findViewById(R.id.txt_order_number);
		txt_order_amount = (TextView) findViewById(R.id.txt_order_amount);
		txt_discount_amount = (TextView) findViewById(R.id.txt_discount_amount);
		txt_payment_amount = (TextView) findViewById(R.id.txt_payment_amount);
	}

	@Override
	protected void initEvents() {
		icd_title.findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.img_zhifubao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
	}

	@Override
	protected void initDatas() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			orderNo = bundle.getString("orderId");
		}
		userId = CApplication.user != null ? CApplication.user.getId() : "";
		putAsyncTask(new AsyncTask<Object, Void, Object>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showpDialog("正在加载订单...");
			}

			@Override
			protected Object doInBackground(Object... params) {
				try {
					// order is written here on the worker thread. It is read only in onPostExecute
					// after a "SUCCESS" return, so the views are filled only when this call did
					// not throw.
					order = new AlipayCentService().getAlipayOrder(orderNo, userId);
					return "SUCCESS";
				} catch (Exception e) {
					// A thrown exception becomes its message. If the message is null, neither
					// branch of onPostExecute matches and no toast appears.
					return e.getMessage();
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				dismisspDialog();
				if ("SUCCESS".equals(result)) {
					txt_order_number.setText(order.getOrderNo());
					// Amounts arrive as strings and are shown as they are behind a ￥ sign, so
					// "12.50" is shown as ￥12.50.
					txt_order_amount.setText("￥" + order.getTotalPrice());
					txt_discount_amount.setText("￥" + order.getDeductionTotal());
					txt_payment_amount.setText("￥" + order.getPayPrice());
				} else if (result != null) {
					showShortToast(String.valueOf(result));
				}
			}
		});
	}

	private void pay() {
		putAsyncTask(new AsyncTask<Object, Void, Object>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showpDialog("正在支付...");
			}

			@Override
			protected Object doInBackground(Object... params) {
				try {
					return new AlipayCentService().getalipay(orderNo);
				} catch (Exception e) {
					return e.getMessage();
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				dismisspDialog();
				// Only the exact string "200" counts as paid. Any other reply, or an exception
				// message, is shown as a toast and the user stays here to try again.
				if ("200".equals(result)) {
					Bundle bundle = new Bundle();
					bundle.putString("out_trade_no", orderNo);
					gotoActivity(AlipayClientsActivity.this, AlipayResultActivity.class, bundle);
					// The screen finishes after starting the result page, so going back from that
					// page does not return here.
					finish();
				} else if (result != null) {
					showShortToast(String.valueOf(result));
				}
			}
		});
	}
}
