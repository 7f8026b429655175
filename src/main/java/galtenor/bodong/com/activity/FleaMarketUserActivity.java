/*
 * Shows a personal home page in a WebView for the user named by the "userID" extra or, failing
 * that, the signed-in CApplication.user. initViews hides the title bar and creates the Tencent
 * instance used for sharing, and initDatas runs webview. webview builds the APP and SHARE
 * addresses, applies settings, loads the page, keeps every link inside the view, and installs the
 * "demo" bridge for back and share. Bridge work is posted to the UI thread through a Handler.
 */
package galtenor.bodong.com.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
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

public class FleaMarketUserActivity extends BaseActivity{

	private WebView mWebView;
	public Tencent mTencent;
	CustomShareBoard shareBoard;
	/**
	 * url is loaded into the view, and urlShare, with openType=SHARE, is passed to the share
	 * board.
	 */
	private String url,urlShare = null;
	private View icd_title;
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
		icd_title=findViewById(R.id.icd_title);
		// The title bar is hidden, so leaving relies on the page calling "back" through the
		// bridge, or on the system back key.
		icd_title.setVisibility(View.GONE);
		mWebView = (WebView) findViewById(R.id.baseweb_webview);
		CApplication app = (CApplication) getApplication();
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
		if(mNetWork.getConnectState() != NetWork.NetWorkState.NONE)
		{
			initData();
			String userID;

			// With no signed-in user the id is empty, giving
			// "Personal_home_page.do?userID=&openType=APP".
			if (CApplication.user==null || "".equals(CApplication.user)) {
				userID="";
			}else {
				userID = CApplication.user.getId();
			}
			// An explicit extra overrides the signed-in user, so a publisher's page shows that
			// user instead of the viewer.
			if (getIntent().getStringExtra("userID") != null) {//发布者的主页
				userID = getIntent().getStringExtra("userID");
			}

			urlShare=SysConst.HTTPSERVICE_IP + "Personal_home_page.do?userID="+userID+"&openType=SHARE";
			url=SysConst.HTTPSERVICE_IP + "Personal_home_page.do?userID="+userID+"&openType=APP";
			mWebView.loadUrl(url);
			//镶嵌进当前界面      
			//监听页面的按钮      
			mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			mWebView.setWebViewClient(new WebViewClient(){ 
				// Every link, whatever its scheme, is loaded in this same view, and returning true
				// marks the load as handled here.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				} 

			});
			mWebView.loadUrl(url); 
			final Handler handler = new Handler();
			mWebView.addJavascriptInterface(new Object(){

				@JavascriptInterface//加上这个注解进行暴露  
				public void webForAndroid(final String type){
					// Posted because bridge calls arrive off the UI thread, while finish and
					// showing the board must run on it.
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Only the exact strings "back" and "share" act, and any other value
							// is ignored.
							if("back".equals(type)){
								finish();
							}
							else if("share".equals(type)){
								shareBoard=new CustomShareBoard(FleaMarketUserActivity.this,mTencent,urlShare);
								shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
							}
						}
					});
				}
			}, "demo");
			initData();
			dismisspDialog();
		}else {
			showShortToast("当前网络不可用,请检查");
		}

	}  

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
