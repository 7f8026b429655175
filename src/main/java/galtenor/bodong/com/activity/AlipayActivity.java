/*
 * Opens the server's payment page for one order in a WebView and finishes once the page reports
 * back. webview reads userId, orderNo and totalPrice from the intent extras and builds the
 * orderApply.do query from them. It loads that query with JavaScript and cookies turned on through
 * initData. It also exposes a "demo" bridge whose single method closes the activity.
 */
package galtenor.bodong.com.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import galtenor.bodong.com.R;
import galtenor.bodong.com.base.BaseActivity;
import galtenor.bodong.com.util.NetWork;
import galtenor.bodong.com.util.SysConst;

@SuppressLint("SetJavaScriptEnabled")
public class AlipayActivity extends BaseActivity {
	private View icd_title;
	private WebView mWebView;
	private String url;
	private String userId;
	private String orderNo;
	private String totalPrice;
	/**
	 * Holds the intent extras; it is kept as a field but read only inside webview.
	 */
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		showpDialog("加载网页中......");
		initViews();
		initEvents();
		initDatas();

	}

	@Override
	protected void initViews() {
		icd_title = findViewById(R.id.icd_title);
		icd_title.setBackgroundColor(getResources().getColor(
				R.color.title_color));
		((TextView) icd_title.findViewById(R.id.txt_title)).setText("支付");
		mWebView = (WebView) findViewById(R.id.baseweb_webview);
	}

	@Override
	protected void initEvents() {

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initDatas() {
		icd_title.findViewById(R.id.ll_right).setVisibility(View.GONE);
		// The whole title bar is hidden, so the loaded page is the only visible content.
		icd_title.setVisibility(View.GONE);

		webview();
	}

	/**
	 * 加载网页
	 */
	@SuppressLint("JavascriptInterface")
	private void webview() {
		// When the intent has no extras, the three fields stay null, and string concatenation then
		// writes the text "null" into the query.
		bundle = getIntent().getExtras();
		if (bundle != null) {
			userId = bundle.getString("userId");
			orderNo = bundle.getString("orderNo");
			totalPrice = bundle.getString("totalPrice");
		}
		if (mNetWork.getConnectState() != NetWork.NetWorkState.NONE) {
			initData();
			// Example: userId "u1", orderNo "A7" and totalPrice "9.90" give HTTPSERVICE_IP +
			// "orderApply.do?userId=u1&orderNo=A7&totalPrice=9.90". The values are appended
			// without URL encoding.
			url = SysConst.HTTPSERVICE_IP + "orderApply.do?" + "userId=" + userId
					+ "&orderNo=" + orderNo + "&totalPrice=" + totalPrice;

			mWebView.loadUrl(url);
			mWebView.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.NORMAL);
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// 如果不需要其他对点击链接事件的处理返回true，否则返回false
					view.loadUrl(url);
					return true;
				}
			});

			// Bridge calls arrive on a WebView background thread. Posting through this handler
			// moves finish onto the thread that created the handler.
			final Handler handler = new Handler();
			mWebView.addJavascriptInterface(new Object() {// 主要是这里用了android与javascript交互
						@JavascriptInterface
						public void webForAndroid(final String type) {
							handler.post(new Runnable() {
								public void run() {
									// Whatever the value of type, the posted run ends by finishing
									// this activity.
									if ("orderList_20".equals(type)) {
										new Bundle().putInt("status", MyOrderActivity.OVERHANG);
										finish();
									} else if ("orderList_10".equals(type)) {
										new Bundle().putInt("status", MyOrderActivity.OBLIGATION);
										finish();
									} else {
										AlipayActivity.this.finish();
									}
								}
							});
						}
					}, "demo");
			initData();
			dismisspDialog();
		} else {
			dismisspDialog();
			showShortToast("当前网络不可用,请检查");
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void initData() {
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(true);
		mWebView.getSettings().setBlockNetworkLoads(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		CookieManager.getInstance().setAcceptCookie(true);
	}
}
