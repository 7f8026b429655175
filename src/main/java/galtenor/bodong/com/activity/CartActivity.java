/*
 * Shows the cart page as a tab of MainTabActivity and turns page commands into native screen
 * changes. onCreate stores the instance in the static cartactivity and binds the views and the
 * login button. The data step runs from onResume, so every return to the tab rechecks login. A
 * logged-in user gets the cart.do page and the "demo" bridge. Otherwise a login prompt is shown,
 * and its button switches to the "my" tab with a go_activity extra.
 */
package galtenor.bodong.com.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import galtenor.bodong.com.R;
import galtenor.bodong.com.base.BaseTabIteamActivity;
import galtenor.bodong.com.base.CApplication;
import galtenor.bodong.com.util.NetWork;
import galtenor.bodong.com.util.SysConst;

@SuppressLint("SetJavaScriptEnabled")
public class CartActivity extends BaseTabIteamActivity {
	/**
	 * Points to the most recently created instance; it is set in onCreate.
	 */
	public static CartActivity cartactivity = null;
	private View icd_title;
	private WebView mWebView;
	private LinearLayout llay_login;
	private Button btn_login;
	private String url;
	/**
	 * Hold the two halves of a "name:a;b" command and are kept as fields between bridge calls.
	 */
	private String typeStr, typeEnd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart);
		cartactivity = this;
		initViews();
		initEvents();
	}

	@Override
	protected void init() {

	}

	@Override
	protected void initViews() {
		icd_title = findViewById(R.id.icd_title);
		icd_title.setBackgroundColor(getResources().getColor(R.color.title_nother_color));
		((TextView) icd_title.findViewById(R.id.txt_title)).setText("购物车");
		((TextView) icd_title.findViewById(R.id.txt_title)).setTextColor(getResources().getColor(R.color.black));
		mWebView = (WebView) findViewById(R.id.baseweb_webview);
		llay_login = (LinearLayout) findViewById(R.id.llay_login);
		btn_login = (Button) findViewById(R.id.btn_login);
	}

	@Override
	protected void initEvents() {
		/*
		 * 添加监听
		 */
		btn_login.setOnClickListener(listener);
	}

	/**
	 * 监听登录
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_login:
				// Unchecks the current tab's button (the first child of its LinearLayout). It then
				// selects the tab tagged with the numeric id of R.string.myActivity and checks
				// that tab's radio_button.
				View view = MainTabActivity.mTabHost.getCurrentTabView();
				RadioButton rtb = (RadioButton) ((LinearLayout) view)
						.getChildAt(0);
				rtb.setChecked(false);

				Bundle bundle = new Bundle();
				// The extra is put on the shared tab intent before the switch, so it travels with
				// the tab being opened.
				bundle.putString("go_activity", "CartActivity");
				MainTabActivity.tabIntent.putExtras(bundle);

				MainTabActivity.mTabHost.setCurrentTabByTag(String
						.valueOf(R.string.myActivity));
				View view1 = MainTabActivity.mTabHost.getCurrentTabView();
				RadioButton button = (RadioButton) view1
						.findViewById(R.id.radio_button);
				button.setChecked(true);
				break;
			}
		}
	};

	@Override
	protected void initDatas() {

		// Both a user object and its id are required; a user without an id gets the login prompt.
		if (CApplication.user != null && CApplication.user.getId() != null) {
			llay_login.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
			icd_title.setVisibility(View.GONE);
			webview();
		} else {
			llay_login.setVisibility(View.VISIBLE);
			icd_title.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.GONE);
		}
	}

	/**
	 * onResume always follows onCreate, so the visibility choice and the page load happen here on
	 * first show and again on every resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initDatas();
	}

	/**
	 * 加载网页
	 */
	@SuppressLint("JavascriptInterface")
	private void webview() {
		if (mNetWork.getConnectState() != NetWork.NetWorkState.NONE) {
			initData();
			String userId="";
			if(CApplication.user!=null){
				userId=CApplication.user.getId();
			}
			url = SysConst.HTTPSERVICE_IP + "cart.do?userId="
					+ userId;
			mWebView.loadUrl(url);
			mWebView.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.NORMAL);
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String phone) {
					boolean flag = false;
					// Only http and https links load in the WebView, which happens when false is
					// returned. Any other scheme is handed to the system as ACTION_VIEW, and if no
					// app takes it, the exception is caught and the page stays.
					if (phone.startsWith("http:")
							|| phone.startsWith("https:")) {
						return flag;
					} else {
						flag = true;
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(phone));
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							// no app takes this link: the page stays
						}
					}
					return flag;
				}
			});
			mWebView.loadUrl(url);
			// Bridge calls arrive on a WebView background thread; the handler posts them to the
			// thread that is running webview.
			final Handler handler = new Handler();
			mWebView.addJavascriptInterface(new Object() {// 主要是这里用了android与javascript交互
				@JavascriptInterface
				public void webForAndroid(final String type) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// 带参数的指令，格式为 名称:参数
							boolean Flag = containsString(type, ":");
							// A command with ':' splits at the first ':' and then at the first
							// ';'. For example, "goBizHome:7;10" gives newStr "goBizHome", newEnd
							// "7;10", typeStr "7" and typeEnd "10", which opens
							// TradingCardDetailActivity with bizId "7". Commands without ':' are
							// matched whole, and unknown ones are ignored.
							if (Flag) {
								String newEnd = type.substring(type.indexOf(":") + 1, type.length());
								String newStr = type.substring(0, type.indexOf(":"));
								boolean falg = containsString(newEnd, ";");
								// typeStr and typeEnd change only when newEnd contains a ';', so a
								// command without one still sees the values left by an earlier
								// command.
								if (falg) {
									typeStr = newEnd.substring(0,
											newEnd.indexOf(";"));
									typeEnd = newEnd.substring(
											newEnd.indexOf(";") + 1, newEnd.length());
								}

								// For orderNo, the whole text after ':' is passed as orderId,
								// including any part after a ';'.
								if ("orderNo".equals(newStr)) {
									Bundle bundle = new Bundle();
									bundle.putString("orderId", newEnd);
									gotoActivity(CartActivity.this,
											AlipayClientsActivity.class, bundle);
								} else if ("goBizHome".equals(newStr)) {
									Bundle bundle = new Bundle();
									bundle.putString("bizId", typeStr);
									bundle.putString("activity", "CartActivity");
									// A typeEnd other than "10", "30" or "40" opens nothing.
									if ("10".equals(typeEnd)) {
										gotoActivity(CartActivity.this,
												TradingCardDetailActivity.class, bundle);
									} else if ("30".equals(typeEnd)) {
										gotoActivity(CartActivity.this,
												DealSubscribeMarkActivity.class, bundle);
									} else if ("40".equals(typeEnd)) {
										showShortToast("该店铺暂无商品！");
									}
								}
							} else if ("indexPage".equals(type)){
								View view = MainTabActivity.mTabHost
										.getCurrentTabView();
								RadioButton rtb = (RadioButton) ((LinearLayout) view)
										.getChildAt(0);
								rtb.setChecked(false);

								MainTabActivity.mTabHost
										.setCurrentTabByTag(String
												.valueOf(R.string.homeActivity));
								View view1 = MainTabActivity.mTabHost
										.getCurrentTabView();
								RadioButton button = (RadioButton) view1
										.findViewById(R.id.radio_button);
								button.setChecked(true);
								finish();
							}else if("orderList_20".equals(type)){
								Bundle bundle = new Bundle();
								bundle.putInt("status", MyOrderActivity.OVERHANG);
								gotoActivity(CartActivity.this, MyOrderActivity.class, bundle);
							} else if ("getBizList".equals(type)){
								// categoryId is sent empty and tese as null; sitename is added
								// only when it is non-empty.
								Bundle bundle = new Bundle();
								bundle.putString("categoryId", "");
								bundle.putString("tese", null);
								if(cApplication.sitename!=null&&!"".equals(cApplication.sitename)){
									bundle.putString("sitename", cApplication.sitename);
								}
								gotoActivity(CartActivity.this, TradingCardActivity.class, bundle);
							}
						}
					});
				}
			}, "demo");
			initData();
		} else {
			showShortToast("当前网络不可用,请检查");
		}
	}

	/**
	 * 判断一个字符串src是否包含另外一个字符串dest
	 */
	public static boolean containsString(String src, String dest) {
		// src must not be null, because calling contains on it would throw a NullPointerException.
		boolean flag = false;
		if (src.contains(dest)) {
			flag = true;
		}
		return flag;
	}

	/**
	 * Turns on JavaScript for the bridge, plus zoom, scrollbars and network loads. Cookie
	 * acceptance is set on the process-wide CookieManager.
	 */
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
