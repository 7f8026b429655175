/*
 * Shows the server's forgot-password page in a WebView under a titled bar, and closes when the
 * page calls clickOnLogin or the user taps back. onCreate shows a progress dialog, initViews finds
 * the title and web view, and initDatas wires the back button and runs webview. On a connection
 * webview applies settings, loads user_foget_password.do, keeps links in the view and installs the
 * "demo" bridge. The dialog is dismissed on both branches, and the offline branch also shows a
 * toast.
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

public class ForgetPasswordActivity extends BaseActivity{

	private WebView mWebView;
	private String url;
	private View icd_title;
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
		icd_title=findViewById(R.id.icd_title);
		icd_title.setBackgroundColor(getResources().getColor(R.color.title_color));
		((TextView)icd_title.findViewById(R.id.txt_title)).setText("设置密码");
		mWebView = (WebView) findViewById(R.id.baseweb_webview);

	}

	@Override
	protected void initEvents() {
		
	}

	@Override
	protected void initDatas() {
		// listener is a field initialised when the object is built, so it is already set here.
		icd_title.findViewById(R.id.ll_back).setOnClickListener(listener);
		webview();
	}



	/**
	 * Only ll_back reacts; any other clicked view falls to default and does nothing.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_back://点击返回按钮执行的操作
				finish();
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("JavascriptInterface")
	private void webview() 
	{ 
		if(mNetWork.getConnectState() != NetWork.NetWorkState.NONE)
		{
			initData();
			url=SysConst.HTTPSERVICE_IP + "user_foget_password.do";
			mWebView.loadUrl(url);
			//镶嵌进当前界面      
			//监听页面的按钮      
			final Handler handler = new Handler();
			mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			mWebView.setWebViewClient(new WebViewClient(){ 

				/* 如果不设置WebViewClient，请求会跳转系统浏览器 */
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
				
			});
			

			mWebView.addJavascriptInterface(new Object(){


				@JavascriptInterface
				public void clickOnLogin(){
					handler.post(new Runnable() {
						@Override 
						public void run() {
							finish();
						}
					});
				}

			

			}, "demo");
			initData();
			// Dismissed as soon as loading starts, not when the page finishes.
			dismisspDialog();
		}else {
			dismisspDialog();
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
