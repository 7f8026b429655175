/*
 * Shows the payment result page for a trade number. On the page's command it either opens the
 * order list or unwinds the shopping screens back to the home tab. initDatas wires the hidden
 * title bar and calls webview, which loads call_back.do with the out_trade_no extra and registers
 * the "demo" bridge. The bridge reaches other screens only through their static instance fields
 * and the static tab host of MainTabActivity.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import galtenor.bodong.com.R;
import galtenor.bodong.com.base.BaseActivity;
import galtenor.bodong.com.util.NetWork;
import galtenor.bodong.com.util.SysConst;

/**
 * 支付结果
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class AlipayResultActivity extends BaseActivity {
	private View icd_title;
	private WebView mWebView;
	private String url;

	/**
	 * 添加监听
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.ll_back:
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		initViews();
		initEvents();
		initDatas();

	}

	@Override
	protected void initViews() {
		icd_title = findViewById(R.id.icd_title);
		((TextView) icd_title.findViewById(R.id.txt_title)).setText("支付结果");
		mWebView = (WebView) findViewById(R.id.baseweb_webview);
		icd_title.setVisibility(View.GONE);
	}

	@Override
	protected void initEvents() {

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initDatas() {
		icd_title.findViewById(R.id.ll_back).setOnClickListener(listener);
		icd_title.findViewById(R.id.ll_right).setVisibility(View.GONE);
		webview();
	}

	/**
	 * 加载网页
	 */
	@SuppressLint("JavascriptInterface")
	private void webview() {
		if (mNetWork.getConnectState() != NetWork.NetWorkState.NONE) {
			initData();
			@SuppressWarnings("unused")
			Bundle bundle = new Bundle();
			Bundle bd = getIntent().getExtras();
			// url is assigned only when the intent carries extras. out_trade_no is appended as
			// given, so a missing key puts the text "null" into the query.
			if (bd != null) {
				String out_trade_no = bd.getString("out_trade_no");
				url = SysConst.HTTPSERVICE_IP + "call_back.do?out_trade_no="
						+ out_trade_no;
			}

			mWebView.loadUrl(url);
			mWebView.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.NORMAL);
			// Loading the link in the same view and returning true keeps every navigation inside
			// this screen.
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// 如果不需要其他对点击链接事件的处理返回true，否则返回false
					view.loadUrl(url);
					return true;
				}
			});

			final Handler handler = new Handler();
			mWebView.addJavascriptInterface(new Object() {// 主要是这里用了android与javascript交互
						@JavascriptInterface
						public void webForAndroid(final String type) {
							// The bridge method runs on a WebView background thread, so every
							// activity and tab change is posted to the handler's thread.
							handler.post(new Runnable() {
								public void run() {
									// "orderList_20" opens MyOrderActivity with status OVERHANG
									// and then closes this page. "indexPage" clears the purchase
									// screens and jumps to the home tab. Any other value does
									// nothing.
									if ("orderList_20".equals(type)) {
										Bundle bundle = new Bundle();
										bundle.putInt("status", MyOrderActivity.OVERHANG);
										gotoActivity(AlipayResultActivity.this,
												MyOrderActivity.class, bundle);
										AlipayResultActivity.this.finish();
									} else if ("indexPage".equals(type)) {
										// Each static reference is finished only when it is
										// non-null, so screens that were never opened are skipped.
										if (TodayInduAcitivity.todayInduAcitivity != null) {
											TodayInduAcitivity.todayInduAcitivity
													.finish();
										}
										// The detail and subscribe-mark branches exclude each
										// other: when TradingCardDetailActivity is set,
										// DealSubscribeMarkActivity is not checked.
										// TradingCardActivity is finished only together with one
										// of them.
										if (TradingCardDetailActivity.cardDetailActivity != null) {
											if (TradingCardActivity.cardActivity != null) {
												TradingCardActivity.cardActivity
														.finish();
												TradingCardDetailActivity.cardDetailActivity
														.finish();

											} else {
												TradingCardDetailActivity.cardDetailActivity
														.finish();
											}

										} else if (DealSubscribeMarkActivity.dealSubscribeMarkActivity != null) {
											if (TradingCardActivity.cardActivity != null) {
												TradingCardActivity.cardActivity
														.finish();
												DealSubscribeMarkActivity.dealSubscribeMarkActivity
														.finish();

											} else {
												DealSubscribeMarkActivity.dealSubscribeMarkActivity
														.finish();
											}
										}
										if (ProductDetailActivity.productDetailActivity != null) {
											ProductDetailActivity.productDetailActivity
													.finish();
										}
										if (MyOrderActivity.myOrderActivity != null) {
											MyOrderActivity.myOrderActivity
													.finish();
										}
										if (MyCollectionActivity.myCollectionActivity != null) {
											MyCollectionActivity.myCollectionActivity
													.finish();
										}
										if (QiangGouClickActivity.qiangGouClickActivity != null) {
											QiangGouClickActivity.qiangGouClickActivity
													.finish();
										}
										if (QiangGouDetailActivity.qiangGouDetailActivity != null) {
											QiangGouDetailActivity.qiangGouDetailActivity
													.finish();
										}
										if (QiangGouActivity.qiangGouActivity != null) {
											QiangGouActivity.qiangGouActivity
													.finish();
										}
										// The current tab view is cast to a LinearLayout whose
										// first child is a RadioButton. Unchecking that button
										// before the switch leaves only the new tab's button
										// checked.
										View view = MainTabActivity.mTabHost
												.getCurrentTabView();
										RadioButton rtb = (RadioButton) ((LinearLayout) view)
												.getChildAt(0);
										rtb.setChecked(false);

										// The tag is String.valueOf of the resource id, so it is
										// the decimal id number, not the string text. It matches
										// only a tab registered under that same number.
										MainTabActivity.mTabHost
												.setCurrentTabByTag(String
														.valueOf(R.string.homeActivity));
										View view1 = MainTabActivity.mTabHost
												.getCurrentTabView();
										RadioButton button = (RadioButton) view1
												.findViewById(R.id.radio_button);
										button.setChecked(true);
										// This page closes last, after the tab host already shows
										// the home tab.
										finish();
									}
								}
							});
						}
					}, "demo");
			initData();
			dismisspDialog();
		} else {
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
