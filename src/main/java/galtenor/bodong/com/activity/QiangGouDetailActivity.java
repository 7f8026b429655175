/*
 * Shows one flash-sale detail page in a WebView, built from the "id" extra and the logged-in user
 * id, with the title bar hidden. The WebView refuses every navigation, so the page can only move
 * the app by sending messages to webForAndroid, which is exposed to scripts as "demo" and runs on
 * the main thread. These messages open business pages, close this screen, show a share toast, or
 * switch MainTabActivity back to its home tab.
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

import galtenor.bodong.com.R;
import galtenor.bodong.com.base.BaseActivity;
import galtenor.bodong.com.base.CApplication;
import galtenor.bodong.com.util.NetWork;
import galtenor.bodong.com.util.SysConst;

/**
 * 抢购点击网页页面(进入到抢购网页)
 *（网页)
 *
 */
public class QiangGouDetailActivity extends BaseActivity  {
	public static QiangGouDetailActivity qiangGouDetailActivity=null;
	private WebView mWebView;
	private View icd_title;
	/**网页链接*/
	private String url;
	private String  typeEnd;
	private String  typeStr;
	private Bundle bundle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		qiangGouDetailActivity=this;
		 initViews();
		 initEvents();
		 initDatas();
	}
	
	@Override
	protected void initViews() {
		icd_title = findViewById(R.id.icd_title);
		icd_title.setVisibility(View.GONE);
		/**界面显示网页的webView*/
		mWebView = (WebView) findViewById(R.id.baseweb_webview);
	}
	@Override
	protected void initEvents() {
	}
	 
	@Override
	protected void initDatas() {
		webview();
	}
	
	/**
	 * 网页传递
	 */
	private void webview() {
		// With no connection nothing is loaded.
		if (mNetWork.getConnectState() == NetWork.NetWorkState.NONE)
			return;
			initData();
			/**通过bundle*/
			bundle = getIntent().getExtras();
			String id=null;
			if(bundle!=null){
				id = bundle.getString("id");
			}
			/**userId*/
			String userId ;
			if(CApplication.user!=null && !("").equals(CApplication.user)){
				userId = CApplication.user.getId();
			}else{
				userId= "";
			}
			// A missing id extra becomes the text "null" in the query; userId is empty when no one
			// is logged in.
			url =SysConst.HTTPSERVICE_IP + "flash_sale_detail.do?id="+id+"&userId="+userId;
			/** 渲染效果*/
			mWebView.loadUrl(url);
			// 设置显示的方式
			mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning true for every URL stops the WebView from following any link, so
					// navigation only happens through the script messages below.
					return true;				
				}
			});
			mWebView.loadUrl(url);
			Handler handler = new Handler();
			/** js调用*/
			mWebView.addJavascriptInterface(new Object() {//增加一个JavaScript的对象，可以在页面上直接调用，参数：JS将要调用的对象；在JS中调用该对象的别名
				@JavascriptInterface
				public void webForAndroid(final String type) {
					// Script calls come on a WebView thread; posting to this main-thread Handler
					// lets the runnable start activities and touch the tab views.
					handler.post(new Runnable() {
						@Override
						public void run() {
							/** 截取字符串*/
							boolean Flag = containsString(type, ":");
							if(Flag){
								String newEnd = type.substring(type.indexOf(":")+1, type.length());
								String newStr = type.substring(0, type.indexOf(":"));
								boolean falg = containsString(newEnd, ";");
								if(falg){
									typeStr = newEnd.substring(0,newEnd.indexOf(";"));
									// For "goBizHome:88;30", newStr is "goBizHome", typeStr "88"
									// and typeEnd "30", so bizId "88" opens
									// DealSubscribeMarkActivity. Without a ";" these two fields
									// keep the values from an earlier message, or stay null.
									typeEnd = newEnd.substring(newEnd.indexOf(";")+1,newEnd.length());
								}
								if(("goBizHome").equals(newStr)){
									/**集包*/
									Bundle bundle = new Bundle();
									bundle.putString("bizId", typeStr);
									bundle.putString("activity", "QiangGouDetailActivity");
									// "10" and "30" open business pages with the origin marked as
									// this activity, "40" only shows a toast, and other codes do
									// nothing.
									if(("10").equals(typeEnd)){
										/** 集订包*/
										gotoActivity(QiangGouDetailActivity.this, TradingCardDetailActivity.class, bundle);
									}else if(("30").equals(typeEnd)){
										gotoActivity(QiangGouDetailActivity.this, DealSubscribeMarkActivity.class, bundle);
									}else if(("40").equals(typeEnd)){
										showShortToast("该店铺暂无商品！");
									}
								}
							}else if (("back").equals(type)) {
								finish();
							}else if (("share").equals(type)) {
								showShortToast("这是分享");
							}else if (("indexPage").equals(type)) {
								// 进入到顺食会首页
								View view = MainTabActivity.mTabHost
										.getCurrentTabView();
								RadioButton rtb = (RadioButton) ((LinearLayout) view)
										.getChildAt(0);
								// The current tab view is taken to be a LinearLayout whose first
								// child is its RadioButton; that button is unchecked before the
								// switch.
								rtb.setChecked(false);
								// The home tab's tag is the R.string.homeActivity resource id
								// number as text, not the string it names.
								MainTabActivity.mTabHost
										.setCurrentTabByTag(String.valueOf(R.string.homeActivity));
								View view1 = MainTabActivity.mTabHost
										.getCurrentTabView();
								RadioButton mf = (RadioButton) view1
										.findViewById(R.id.radio_button);
								// The newly selected tab's radio_button is checked, then this
								// screen closes so the home tab shows.
								mf.setChecked(true);
								QiangGouDetailActivity.this.finish();
							}
						}
					});
				}
			}, "demo");
		initData();
	}
	public static boolean containsString(String src, String dest) {
		boolean flag = false;
		if (src.contains(dest)) {
			flag = true;
		}
		return flag;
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
