/*
 * Shows an order's details in a WebView, using the "id" and "type" extras as orderId and userType
 * in the server URL. initDatas hides the right-hand title action and calls webview, which loads
 * the page, keeps clicked links inside the same WebView and registers a bridge named "demo". The
 * page reports actions through webForAndroid as either a bare word or "action:storeId;storeType".
 * The handler parses that string on the UI thread into typeStr and typeEnd, then either opens one
 * of two store screens and closes this one, or simply closes. containsString is the substring test
 * used in that parsing.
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

public class OrderDetailActivity extends BaseActivity {
    private Bundle bundle; // 获取传递的参数

    private View icd_title;
    private ImageView img_back;

    private WebView mWebView;
    private String url;

    /**
     * orderId and userType come from the launching intent and are only used to build the page URL.
     */
    private String orderId; // 用户订单ID
    private String userType; // 用户类型
    private String typeStr; // 店铺ID
    private String typeEnd; // 店铺类型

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
        ((TextView) icd_title.findViewById(R.id.txt_title)).setText("订单详情");
        ((TextView) icd_title.findViewById(R.id.txt_title)).setTextColor(getResources()
                .getColor(R.color.my_name_color));
        img_back = (ImageView) icd_title.findViewById(R.id.img_back);
        img_back.setImageResource(R.drawable.go_intent_color);
        mWebView = (WebView) findViewById(R.id.baseweb_webview);
    }

    @Override
    protected void initEvents() {
        icd_title.findViewById(R.id.ll_back).setOnClickListener(listener);
    }

    @Override
    protected void initDatas() {
        // This detail screen does not use the title bar's right-hand area, so it is removed from
        // the layout.
        icd_title.findViewById(R.id.ll_right).setVisibility(View.GONE);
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
        // The extras are read before the network check, so missing extras leave both values null,
        // and they appear as "null" in the URL.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            orderId = bundle.getString("id");
            userType = bundle.getString("type");
        }
        if (mNetWork.getConnectState() != NetWork.NetWorkState.NONE) {
            initData();
            // webview_url
            url = SysConst.HTTPSERVICE_IP + "orderDetail.do?orderId=" + orderId + "&userType=" + userType;
            // The URL is SysConst.HTTPSERVICE_IP plus orderDetail.do, with orderId and userType as
            // query parameters.
            mWebView.loadUrl(url);
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Clicked links load inside this same WebView instead of leaving the screen.
                    view.loadUrl(url);
                    return true;
                }
            });
            mWebView.loadUrl(url);
            // Created on the UI thread, so the callback work posted from the bridge thread runs
            // there.
            final Handler handler = new Handler();
            // 网页回调格式：动作 或 动作:店铺ID;店铺类型
            mWebView.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void webForAndroid(final String type) {
                    handler.post(new Runnable() {
                        public void run() {
                            // For example, "goBizHome:123;10" splits at the first ':' into newStr
                            // "goBizHome" and newEnd "123;10", then at the first ';' into typeStr
                            // "123" and typeEnd "10".
                            boolean Flag = containsString(type, ":");
                            if (Flag) {
                                String newEnd = type.substring(type.indexOf(":") + 1, type.length());
                                String newStr = type.substring(0, type.indexOf(":"));
                                boolean falg = containsString(newEnd, ";");
                                // Without a ';', typeStr and typeEnd keep the values from an
                                // earlier callback, or stay null if none came before.
                                if (falg) {
                                    typeStr = newEnd.substring(0, newEnd.indexOf(";"));
                                    typeEnd = newEnd.substring(newEnd.indexOf(";") + 1, newEnd.length());
                                }
                                // Any action before ':' other than "goBizHome" is ignored.
                                if ("goBizHome".equals(newStr)) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("bizId", typeStr);
                                    bundle.putString("activity", "OrderDetailActivity");
                                    // typeEnd "10" and "30" choose the target screen, and both
                                    // pass bizId and this activity's name as extras; any other
                                    // typeEnd does nothing, and this screen stays open.
                                    if ("10".equals(typeEnd)) {
                                        gotoActivity(OrderDetailActivity.this, TradingCardDetailActivity.class, bundle);
                                        finish();
                                    } else if ("30".equals(typeEnd)) {
                                        gotoActivity(OrderDetailActivity.this, DealSubscribeMarkActivity.class, bundle);
                                        finish();
                                    }
                                }
                            } else if ("back".equals(type)) {
                                finish();
                            } else if ("bizHome".equals(type)) {
                                finish();
                            }
                        }
                    });
                }
            }, "demo");
            // The WebView settings are applied a second time after the bridge has been added.
            initData();
            dismisspDialog();
        } else {
            showShortToast("当前网络不可用,请检查");
        }
    }


    /**
     * This is a plain String.contains test; src must not be null, or the call throws.
     */
    public static boolean containsString(String src, String dest) {
        boolean flag = false;
        if (src.contains(dest)) {
            flag = true;
        }
        return flag;
    }

    /**
     * Enables JavaScript, zoom, scrollbars, network loads and cookie acceptance; webview calls it
     * before the first load so the page and its bridge calls can run.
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
