/*
 * Loads the backend's evaluate.do page for one reservation in a WebView, with the title bar
 * hidden. The page calls back through a JavaScript object registered as "demo". Its webForAndroid
 * call is reposted to the main thread, and the value "back" finishes the activity. With no network
 * the screen only shows a toast and loads nothing.
 */
package galtenor.bodong.com.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import galtenor.bodong.com.R;
import galtenor.bodong.com.base.BaseActivity;
import galtenor.bodong.com.util.NetWork;
import galtenor.bodong.com.util.SysConst;

/**
 * 预约评价: the backend's review page for a reservation; the page's "back" closes it.
 */
public class MySubscribeEvaluateActivity extends BaseActivity {
	private WebView mWebView;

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
		findViewById(R.id.icd_title).setVisibility(View.GONE);
		mWebView = (WebView) findViewById(R.id.baseweb_webview);
	}

	@Override
	protected void initEvents() {
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initDatas() {
		if (mNetWork.getConnectState() == NetWork.NetWorkState.NONE) {
			showShortToast("当前网络不可用,请检查");
			return;
		}
		// The reservation id comes from the "id" extra. When it is missing, string concatenation
		// puts the text "null" into appointmentId.
		String id = getIntent().getExtras() != null ? getIntent().getExtras().getString("id") : null;
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		mWebView.setWebViewClient(new WebViewClient());
		// The handler is created on the UI thread, so its posts run there. Bridge calls arrive on
		// another thread, and finish is moved over to the UI thread through this handler.
		final Handler handler = new Handler();
		mWebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void webForAndroid(final String type) {
				handler.post(new Runnable() {
					public void run() {
						if ("back".equals(type)) {
							finish();
						}
					}
				});
			}
		}, "demo");
		mWebView.loadUrl(SysConst.HTTPSERVICE_IP + "evaluate.do?appointmentId=" + id + "&userType=1");
	}
}
