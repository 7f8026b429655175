/*
 * Shows the user agreement page served by the app's server inside a WebView, under a shared title
 * bar whose back button closes the screen. onCreate shows a loading dialog and then runs
 * initViews, initEvents and initDatas in that order, since initDatas uses the views found by
 * initViews. initDatas wires the title bar and calls webview, which checks connectivity through
 * the inherited mNetWork before configuring and loading the page.
 */
package galtenor.bodong.com.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import galtenor.bodong.com.R;
import galtenor.bodong.com.base.BaseActivity;
import galtenor.bodong.com.util.NetWork;
import galtenor.bodong.com.util.SysConst;

/**
 * 此类描述:用户协议
 */
public class UserAgreementActivity extends BaseActivity {

    private WebView mWebView;	//加载web信息

    private String url;

    /**
     * Included header layout; its back, right and title children are looked up from this view, not
     * from the activity root.
     */
    private View icd_title;		//通用头部
    private ImageView imgv_back;

    //标题点击监听
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the back area is handled; other clicks are ignored.
            switch (view.getId()){
                case R.id.ll_back://左侧返回界面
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
        showpDialog("加载网页中......");
        initViews();
        initEvents();
        initDatas();
    }

    @Override
    protected void initViews() {
        icd_title=findViewById(R.id.icd_title);//头部
        ((TextView)icd_title.findViewById(R.id.txt_title)).setText("协议");
        ((TextView)icd_title.findViewById(R.id.txt_title)).setTextColor(getResources().getColor(R.color.black));

        mWebView = (WebView) findViewById(R.id.baseweb_webview);
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void initDatas() {
        icd_title.findViewById(R.id.ll_back).setOnClickListener(listener);
        // Right-side header element is hidden on this screen.
        icd_title.findViewById(R.id.ll_right).setVisibility(View.GONE);
        imgv_back=(ImageView)icd_title.findViewById(R.id.img_back);
        imgv_back.setImageResource(R.drawable.go_intent_color);


        webview();
    }

    private void webview() {

        // Offline: the loading dialog is dismissed and a toast shown, and nothing is loaded.
        if (mNetWork.getConnectState()== NetWork.NetWorkState.NONE){
            dismisspDialog();
            showShortToast("当前网络不可用,请检查");
        }else{
            initData();

            // Page address is the server base from SysConst.HTTPSERVICE_IP followed by
            // "protocol.do?".
            url = SysConst.HTTPSERVICE_IP + "protocol.do?";
            mWebView.loadUrl(url);

            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            // Returning true after loadUrl keeps followed links inside this WebView instead of an
            // external browser.
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;

                }
            });
            initData();
            // Dismissed right after loading starts, not when the page finishes.
            dismisspDialog();
        }
    }



    //------------------------加载web信息
    @SuppressLint("SetJavaScriptEnabled")
    protected void initData() {
        // 设置WebView属性，能够执行JavaScript脚本
        mWebView.getSettings().setBuiltInZoomControls(true);
        // Enables scrollbars, zoom, network loads, JavaScript and cookies for the agreement page.
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(true);
        mWebView.getSettings().setBlockNetworkLoads(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        CookieManager.getInstance().setAcceptCookie(true);
    }

}
