/*
 * Shows a flea-market item page in a WebView, built from the "id" and "userloginId" extras, and
 * lets the page's script close the screen or open a share board. onCreate shows a progress dialog,
 * initViews creates the Tencent instance the share board needs, and initDatas runs webview.
 * webview checks the connection, applies settings through initData, loads the page, and installs a
 * link handler and a JavaScript bridge. Links that are not http or https are handed to other apps,
 * and bridge calls are posted to the UI thread. The dialog is dismissed at the end of webview on
 * both branches, as soon as loading starts.
 */
package galtenor.bodong.com.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.tauth.Tencent;

import galtenor.bodong.com.R;
import galtenor.bodong.com.base.BaseActivity;
import galtenor.bodong.com.base.CApplication;
import galtenor.bodong.com.util.NetWork;
import galtenor.bodong.com.util.SysConst;
import galtenor.bodong.com.view.CustomShareBoard;

public class FleaMarketDetailsActivity extends BaseActivity{

	private Bundle bundle;
	private WebView mWebView;
	public Tencent mTencent;
	CustomShareBoard shareBoard;
	/**
	 * shareinfo is the openType=SHARE address handed to the share board, and url is the
	 * openType=APP address shown in the view; both are set only when a connection exists.
	 */
	private String shareinfo,url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flea_market_details);

		showpDialog("正在加载...");
		initViews();
		initEvents();
		initDatas();
	}

	@Override
	protected void initViews() {
		mWebView = (WebView) findViewById(R.id.baseweb_webview);
		CApplication app = (CApplication) getApplication();
		// Created here from the application's APPID, so it exists before any "share" call reaches
		// the bridge.
		mTencent=Tencent.createInstance(app.APPID,this);
	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void initDatas() {
		webview();
	}

	private void webview() 
	{ 
		// With state NONE nothing is loaded and only the toast appears.
		if(mNetWork.getConnectState() != NetWork.NetWorkState.NONE)
		{
			initData();
			String id=null,userloginId=null;
			bundle=this.getIntent().getExtras();
			// Without extras, id and userloginId stay null and concatenation writes the text
			// "null", e.g. "fleamarket_detail.do?id=null&openType=SHARE".
			if (bundle!=null) {
				id=bundle.getString("id");
				userloginId=bundle.getString("userloginId");
			}
			shareinfo=SysConst.HTTPSERVICE_IP + "fleamarket_detail.do?id="+id+"&openType=SHARE";

			url=SysConst.HTTPSERVICE_IP + "fleamarket_detail.do?id="+id+"&userloginId="+userloginId+"&openType=APP";
			mWebView.loadUrl(url);
			//镶嵌进当前界面      
			//监听页面的按钮      
			final Handler handler = new Handler();
			mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			mWebView.setWebViewClient(new WebViewClient(){ 
				// Returns true for any address not starting with "http:" or "https:", such as a
				// tel: link, after offering it to the system as ACTION_VIEW, so the WebView does
				// not load it; http and https addresses return false and load in place.
				public boolean shouldOverrideUrlLoading(WebView view, String phone) {
					boolean Flag = false;
					//是否拨电话
					if (!phone.startsWith("http:") && !phone.startsWith("https:")) {
						Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(phone));
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							// no app takes this link: the page stays
						}
						Flag = true;
					}
					return Flag;

				}

			});
			mWebView.loadUrl(url); 
			// Page script reaches this object as "demo"; only the annotated webForAndroid is
			// callable from it.
			mWebView.addJavascriptInterface(new Object(){




				@JavascriptInterface//加上这个注解进行暴露  
				public void webForAndroid(final String type){
					// Bridge calls arrive off the UI thread, so the work is posted to the handler
					// created in webview, where finish and popups are allowed.
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Any value containing ":" takes this branch and never reaches the
							// "back" or "share" checks; only those two exact strings close the
							// screen or open the board.
							boolean Flag = containsString(type,":");
							if (Flag) {
								type.substring(type.indexOf(":") + 1, type.length());
								type.substring(0, type.indexOf(":"));
							}
							else if("back".equals(type)){
								finish();
							}
							else if("share".equals(type)){
								// The board gets the SHARE address, so the shared link carries no
								// userloginId.
								shareBoard=new CustomShareBoard(FleaMarketDetailsActivity.this,mTencent,shareinfo);
								shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
							}
						}
					});
				}
			}, "demo");
			initData();
		}else {
			showShortToast("当前网络不可用,请检查");
		}
		dismisspDialog();  

	}  
	/**
	 * Returns the same result as src.contains(dest).
	 */
	public static boolean containsString( String src, String dest) { 
		boolean flag = false; 
		if (src.contains(dest)) { 
			flag = true; 
		} 
		return flag; 
	} 


	/**
	 * Turns on JavaScript, which the bridge needs, plus zoom, scrollbars, network loads and
	 * cookies; webview runs it before and after wiring the view.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void initData() {
		//是否支持多点缩放功能,但是本方法有前提有保存加零放按钮      
		mWebView.getSettings().setBuiltInZoomControls(true);    
		//启用滚动条      
		mWebView.setVerticalScrollBarEnabled(true);    
		mWebView.setHorizontalScrollBarEnabled(true); 

		//允许从网络加载资源
		mWebView.getSettings().setBlockNetworkLoads(false);
		//WebView的JavaScript处理      
		//启用或禁用在WebView执行JavaScript的能力，默认值为 false     解析html
		mWebView.getSettings().setJavaScriptEnabled(true);
		//控制WebView的网页显示放大或缩小的比例，默认支持缩放      
		mWebView.getSettings().setSupportZoom(true);
		//接受Cookie      
		CookieManager.getInstance().setAcceptCookie(true);

	}


}
