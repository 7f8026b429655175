/*
 * Shows an article page in a WebView behind a progress dialog. initDatas hides the title bar and
 * calls webview(). When a network is available, webview() builds the article and share URLs from
 * the id extra, keeps every link inside the WebView and installs a "demo" JavaScript bridge whose
 * commands run on the main thread. Offline it shows a toast instead.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.tauth.Tencent;

import galtenor.bodong.com.R;
import galtenor.bodong.com.base.BaseActivity;
import galtenor.bodong.com.base.CApplication;
import galtenor.bodong.com.util.NetWork;
import galtenor.bodong.com.util.SysConst;
import galtenor.bodong.com.view.CustomShareBoard;

/**
 * 头版资讯详情
 */
public class PublishHeadDetailActivity extends BaseActivity {

	private WebView mWebView;
	private ImageView imgv_back;
	private View icd_title;
	private Bundle bundle;
	private String url;
	private String activity;
	private String urlShare = null;
	CustomShareBoard shareBoard;
	/**
	 * Tencent SDK handle created from the application's APPID and passed to the share board.
	 */
	public Tencent mTencent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		// The dialog opens before the views exist and is closed at the end of webview() on both
		// branches, once loading has started rather than when the page finishes.
		showpDialog("加载网页中......");
		initViews();
		initEvents();
		initDatas();
	}
	@Override
	protected void initViews() {
		icd_title = findViewById(R.id.icd_title);
		((TextView) icd_title.findViewById(R.id.txt_title)).setText("帖子列表");
		((TextView) icd_title.findViewById(R.id.txt_title)).setTextColor(getResources().getColor(R.color.black));
		mWebView = (WebView) findViewById(R.id.baseweb_webview);
		CApplication app=(CApplication)getApplication();
		mTencent = Tencent.createInstance(app.APPID, this);
	}
	@Override
	protected void initEvents() {
	}
	@Override
	protected void initDatas() {
		icd_title.findViewById(R.id.ll_back).setOnClickListener(listener);
		icd_title.findViewById(R.id.ll_right).setVisibility(View.GONE);
		imgv_back = (ImageView) icd_title.findViewById(R.id.img_back);
		imgv_back.setImageResource(R.drawable.go_intent_color);
		icd_title.setVisibility(View.GONE);
		// The page is loaded only once, from onCreate, not on each resume.
		webview();
	}
	private void webview() {
		if (mNetWork.getConnectState() != NetWork.NetWorkState.NONE) {
			initData();
			bundle = getIntent().getExtras();
			// A missing id extra leaves id null, which appears as the text null in both URLs.
			String id = null;
			if (bundle != null) {
				id = bundle.getString("id");
			}
			if (CApplication.user == null || "".equals(CApplication.user)) {
				
			} else {
				CApplication.user.getId();
			}
			// id 42 gives cmsDetail.do?id=42&openType=SHARE for sharing and cmsDetail.do?id=42 for
			// the page, each after the server prefix.
			urlShare = SysConst.HTTPSERVICE_IP + "cmsDetail.do?id=" + id+ "&openType=" + "SHARE";
			url = SysConst.HTTPSERVICE_IP + "cmsDetail.do?id=" + id;
			mWebView.loadUrl(url);

			mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

			mWebView.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Every link, whatever its scheme, loads in this same WebView, and returning
					// true stops the default handling.
					view.loadUrl(url);
					return true;
				}

			});
			mWebView.loadUrl(url);
			final Handler handler = new Handler();
			mWebView.addJavascriptInterface(new Object() {

								@JavascriptInterface
								public void webForAndroid(final String type) {
									handler.post(new Runnable() {

										public void run() {
											// Only "backCms" closes the page and "share" opens the
											// share board at the bottom; other commands are
											// ignored.
											if ("backCms".equals(type)) {// 返回
												finish();

											} else if ("share".equals(type)) {
												// 调起分享
												shareBoard = new CustomShareBoard(PublishHeadDetailActivity.this, mTencent, urlShare);
												shareBoard.showAtLocation(PublishHeadDetailActivity.this.getWindow().getDecorView(),
														Gravity.BOTTOM, 0, 0);
													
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


	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ll_back:
					finish();
					break;
			}
		}
	};
}
