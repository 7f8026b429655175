/*
 * Shows the settings screen as a server web page in a WebView and reacts to messages the page
 * sends back through a JavaScript bridge. onCreate opens a progress dialog first, and webview()
 * closes it on both the online and the offline branch, loading the page only when a network
 * connection exists. The page calls webForAndroid on the object registered as "demo". "back"
 * closes the screen, while "logout" resets the user in CApplication, wipes stored preferences and
 * blanks the "UserConfig" login keys before closing.
 */
package galtenor.bodong.com.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import galtenor.bodong.com.base.CApplication;
import galtenor.bodong.com.entiy.CUser;
import galtenor.bodong.com.util.DataCleanManager;
import galtenor.bodong.com.util.NetWork;
import galtenor.bodong.com.util.SysConst;

/**
 *功能描述：程序设置页
 */
public class SettingActivity extends BaseActivity {

    // 设置显示内容
    private View icd_title;
    private ImageView img_back;
    private WebView mWebView;
    private String url;
    SharedPreferences sharepre;
    SharedPreferences.Editor editor;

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
        icd_title = findViewById(R.id.icd_title);
        icd_title.setBackgroundColor(getResources().getColor(R.color.title_nother_color));
        ((TextView) icd_title.findViewById(R.id.txt_title)).setText("设置");
        ((TextView) icd_title.findViewById(R.id.txt_title)).setTextColor(getResources().getColor(R.color.my_name_color));
        img_back = (ImageView) icd_title.findViewById(R.id.img_back);
        img_back.setImageResource(R.drawable.go_intent_color);
        // The editor is kept for the logout handler, which blanks the login keys in "UserConfig".
        sharepre = getSharedPreferences("UserConfig", MODE_PRIVATE);//获取编辑编辑器
        editor = sharepre.edit();
        // The title bar is hidden, so apart from the system back key, the page's own "back"
        // message closes the screen.
        icd_title.setVisibility(View.GONE);
        mWebView = (WebView) findViewById(R.id.baseweb_webview);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initDatas() {
        //关闭设置页面
        icd_title.findViewById(R.id.ll_back).setOnClickListener(listener);
        webview();
    }


    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_back:
                    finish();
                    break;
            }
        }
    };

    /**
     * 功能描述：加载页面
     */
    private void webview() {
        // When offline, nothing is loaded; the dialog is dismissed and a toast is shown instead.
        if (mNetWork.getConnectState() != NetWork.NetWorkState.NONE) {
            // JavaScript and cookies are enabled before the first load, so the page can run its
            // scripts and reach the bridge.
            initData();
            url = SysConst.HTTPSERVICE_IP + "userSetting.do";
            mWebView.loadUrl(url);
            // 自动适应屏幕显示
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // Links with other schemes, such as tel: or mailto:, go to the system through
                    // ACTION_VIEW and return true so the WebView does not try to load them. http
                    // and https links return false and load in place.
                    if (!url.startsWith("http:") && !url.startsWith("https:")) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                        return true;
                    }
                    return false;
                }
            });

            mWebView.loadUrl(url);
            // Created on the UI thread. The bridge method runs on a WebView background thread, so
            // its work is posted back here before it calls finish or touches preferences.
            final Handler handler = new Handler();
            mWebView.addJavascriptInterface(new Object() {
                // Without this annotation, page scripts cannot see the method on current Android
                // versions.
                @JavascriptInterface
                public void webForAndroid(final String str) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            //当获取到字符串为back时关闭当前页
                            if ("back".equals(str)) {
                                finish();
                                //当获取到字符串为logout时，则退出登录，清空CUserdata里的所有数据
                            } else if ("logout".equals(str)) {
                                // The user object is replaced with an empty CUser before the
                                // stored data is cleared.
                                CUser cuser = new CUser();
                                //设置当前的CUserdata里的所有值为空
                                cApplication.setUser(cuser);
                                //清空用户id
                                DataCleanManager.cleanSharedPreference(SettingActivity.this);
                                SharedPreferences settings = getSharedPreferences("my_pref", MODE_PRIVATE);
                                SharedPreferences.Editor e = settings.edit();
                                e.commit();
                                editor.putString("usertype", "");
                                editor.putString("userId", "");
                                editor.putString("phone", "");
                                editor.putString("status", "");
                                editor.putString("isSale", "");
                                editor.putString("name", "");
                                editor.putString("sex", "");
                                editor.putString("imgPath", "");
                                // commit writes the blanked keys synchronously, before the screen
                                // closes.
                                editor.commit();
                                // Code that tests CApplication.user for null, as SearchActivity
                                // does, then treats the user as logged out.
                                CApplication.user = null;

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
     * Called both before and after the bridge is registered. It turns on zoom, scroll bars,
     * network loads, JavaScript and cookies.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    protected void initData() {
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(true);
        // 网页图片加载
        mWebView.getSettings().setBlockNetworkLoads(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        CookieManager.getInstance().setAcceptCookie(true);
    }
}
