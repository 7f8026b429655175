/*
 * Shows one subscription's details in a WebView page loaded from the server, chosen by the "id"
 * extra that the list screen passes. initViews sets up the title bar, and initDatas calls webview,
 * which checks connectivity, enables JavaScript, loads the page and registers a bridge object
 * named "demo". The page can close this screen by calling webForAndroid with "back"; the call is
 * posted to the UI thread before finish runs.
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
import android.widget.ImageView;
import android.widget.TextView;

import galtenor.bodong.com.R;
import galtenor.bodong.com.base.BaseActivity;
import galtenor.bodong.com.util.NetWork;
import galtenor.bodong.com.util.SysConst;

public class MySubscribeDetailsActivity extends BaseActivity {
    private View icd_title;
    private ImageView img_back;
    private ImageView imgv_back;
    /**
     * Filled from the launching intent's extras inside webview.
     */
    private Bundle bundle; // 获取传递的参数
    private WebView mWebView;
    private String url;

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
        icd_title.setBackgroundColor(getResources().getColor(
                R.color.title_nother_color));
        ((TextView) icd_title.findViewById(R.id.txt_title)).setText("预约详情");
        ((TextView) icd_title.findViewById(R.id.txt_title)).setTextColor(getResources()
                .getColor(R.color.black));
        imgv_back = (ImageView) icd_title.findViewById(R.id.img_back);
        imgv_back.setImageResource(R.drawable.go_intent_color);
        mWebView = (WebView) findViewById(R.id.baseweb_webview);
    }

    @Override
    protected void initEvents() {
        icd_title.findViewById(R.id.ll_back).setOnClickListener(listener);
    }

    @Override
    protected void initDatas() {
        webview();
    }

    // 返回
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

    private void webview() {
        // With no network this screen only shows a toast and never loads the WebView.
        if (mNetWork.getConnectState() != NetWork.NetWorkState.NONE) {
            // Runs before the first loadUrl so that JavaScript and cookies are enabled for that
            // load; it is applied again after the bridge is added.
            initData();
            bundle = getIntent().getExtras();
            String id = null;
            if (bundle != null) {
                // When there are no extras, id stays null and is concatenated into the URL as the
                // text "null".
                id = bundle.getString("id");
            }
            // webview_url
            url = SysConst.HTTPSERVICE_IP + "appointmentXq.do?id="
                    + id + "&type=1";
            // The URL is SysConst.HTTPSERVICE_IP plus appointmentXq.do, with the id and a fixed
            // type=1.
            mWebView.loadUrl(url);
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            // Returning true without loading anything means links clicked inside the page are not
            // followed.
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return true;
                }
            });
            // The same URL is loaded a second time, now with the client in place.
            mWebView.loadUrl(url);
            // Created here on the UI thread, so runnables posted from the JavaScript bridge thread
            // run on the UI thread, where finish can be called.
            final Handler handler = new Handler();
            // 网页通过 demo.webForAndroid 回调原生页面
            mWebView.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void webForAndroid(final String type) {
                    handler.post(new Runnable() {
                        public void run() {
                            // Only the value "back" does anything; every other string is ignored.
                            if ("back".equals(type)) {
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
