/*
 * Shows the server's shipping-address page in a WebView and closes when the page asks it to.
 * onCreate opens a loading dialog, then runs initViews, initEvents and initDatas. initDatas wires
 * the back button of the hidden title bar and calls webview. webview checks the network, sets up
 * the WebView through initData, loads addressList.do for the logged-in phone and registers a
 * JavaScript bridge named "demo". The dialog is dismissed at the end of webview whether or not the
 * network is up.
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
import galtenor.bodong.com.base.CApplication;
import galtenor.bodong.com.util.NetWork;
import galtenor.bodong.com.util.SysConst;

/**
 * 收货地址管理
 */
@SuppressLint("SetJavaScriptEnabled")
public class AddressListActivity extends BaseActivity {

    private View icd_title;
    private WebView mWebView;
    private String url;

    /**
     *  添加监听
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the back button of the title bar is handled; any other view id falls through
            // and does nothing.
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
        // The dialog opens before the views exist; webview dismisses it whether or not a
        // connection is found.
        showpDialog("加载网页中......");
        initViews();
        initEvents();
        initDatas();
    }

    @Override
    protected void initViews() {
        icd_title = findViewById(R.id.icd_title);
        icd_title.setBackgroundColor(getResources().getColor(R.color.title_color));
        ((TextView) icd_title.findViewById(R.id.txt_title)).setText("收货地址管理");
        icd_title.setVisibility(View.GONE);
        mWebView = (WebView) findViewById(R.id.baseweb_webview);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initDatas() {
        icd_title.findViewById(R.id.ll_back).setOnClickListener(listener);
        icd_title.setVisibility(View.GONE);
        webview();
    }

    /**
     * 加载网页
     */
    @SuppressLint("JavascriptInterface")
    private void webview() {
        // With no connection nothing is loaded, and the user sees only the toast.
        if (mNetWork.getConnectState() != NetWork.NetWorkState.NONE) {
            initData();
            // CApplication.user must be set at this point, because getPhone is called on it
            // without a null check.
            url = SysConst.HTTPSERVICE_IP + "addressList.do?phone="
                    + CApplication.user.getPhone();

            mWebView.loadUrl(url);
            mWebView.getSettings().setLayoutAlgorithm(
                    WebSettings.LayoutAlgorithm.NORMAL);
            // Each clicked link is loaded back into the same WebView and true is returned, so
            // navigation stays in this screen instead of going to a browser.
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // 如果不需要其他对点击链接事件的处理返回true，否则返回false
                    view.loadUrl(url);
                    return true;
                }
            });

            mWebView.loadUrl(url);
            // Methods marked @JavascriptInterface are called on a WebView background thread.
            // finish is therefore posted through this handler, which was created on the thread
            // running webview.
            final Handler handler = new Handler();
            mWebView.addJavascriptInterface(new Object() {// 主要是这里用了android与javascript交互
                @JavascriptInterface
                public void webForAndroid(final String type) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // "user_home" and "back" both just close the screen; any other value
                            // is ignored.
                            if ("user_home".equals(type)) {
                                finish();
                            } else if ("back".equals(type)) {
                                finish();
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

    /**
     * Turns on JavaScript (the bridge needs it), zoom controls, both scrollbars and network loads.
     * Cookie acceptance is set on the process-wide CookieManager, so it applies to every WebView
     * in the app.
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
