/*
 * Shows an evaluation web page for one order inside a WebView, or a toast when there is no
 * network. onCreate shows a progress dialog first, then initViews hides the title bar and finds
 * the WebView. initDatas then calls webview(), which builds the URL from the orderId extra, loads
 * it, installs link handling and a JavaScript bridge, and dismisses the dialog on both branches.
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

import galtenor.bodong.com.R;
import galtenor.bodong.com.base.BaseActivity;
import galtenor.bodong.com.util.NetWork;
import galtenor.bodong.com.util.SysConst;

/**
 * @Description: 评价
 */
public class EvaluateActivity extends BaseActivity{

	private WebView mWebView;
	private View icd_title;
	private String url;
	private Bundle bundle;//拿到传值
	private String   wId;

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
		icd_title.setVisibility(View.GONE);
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
	 * Turns on zoom, scroll bars, network loads, JavaScript and cookies; webview() calls it before
	 * loading and again after the bridge is added.
	 */
	@SuppressLint("SetJavaScriptEnabled") 
	protected void initData(){
		// 设置可以支持缩放
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.setVerticalScrollBarEnabled(true); 
		mWebView.setHorizontalScrollBarEnabled(true);
		mWebView.getSettings().setBlockNetworkLoads(false);
		// 设置加载js
		mWebView.getSettings().setJavaScriptEnabled(true);
		
		mWebView.getSettings().setSupportZoom(true);

		CookieManager.getInstance().setAcceptCookie(true);
	}

	private void webview(){
		if (mNetWork.getConnectState() != NetWork.NetWorkState.NONE) {
			initData();

			bundle=getIntent().getExtras();
			if(null!=bundle){
				wId=bundle.getString("orderId");
			}
			// With no extras, wId stays null, and concatenation writes it into the query as the
			// text null; userType is always 1 here.
			url=SysConst.HTTPSERVICE_IP + "evaluate.do?orderId="+wId+"&userType=1";

			// 加载url对应的网页
			mWebView.loadUrl(url);
			mWebView.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.NORMAL);
			mWebView.setWebViewClient(new WebViewClient() {

				// Returning false lets the WebView load http and https links itself. Any other
				// scheme, such as tel:, is handed to the system as a browsable VIEW intent, and
				// returning true keeps the WebView from loading it, even when no app takes the
				// link.
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					boolean ret = false;
					if (url.startsWith("http:") || url.startsWith("https:")) {
						return ret;
					}

					// Otherwise allow the OS to handle it 针对网页上的电话号码等都可以实现点击跳转
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
					try {
						EvaluateActivity.this.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// no app takes this link: the page stays
					}
					ret = true;
					return ret;

				}
			});
			// 通过调用loadUrl方法实现页面跳转
			mWebView.loadUrl(url);

			// 通过调用方法实现Android与JS的交互
			Handler handler = new Handler();
			// Exposes webForAndroid to page scripts under the name demo. Script calls arrive off
			// the UI thread, so the handler created on the UI thread posts finish() there; both
			// back and back_zzl close the screen, and any other value does nothing.
			mWebView.addJavascriptInterface(new Object() {

				@SuppressWarnings("unused")
				@JavascriptInterface
				public void webForAndroid(final String type) {
					handler.post(new Runnable() {
						public void run() {
							if ("back".equals(type)) {
								finish();
							} else if ("back_zzl".equals(type)) {
								finish();
							}

						}
					});
				}
			}, "demo");
			initData();
		} else {
			showShortToast("当前网络不可用,请检查");
		}
		dismisspDialog();
	}

}
