/*
 * Shows a product page in a WebView and lets the page drive native navigation. On every resume,
 * webview() reads the launch extras, builds the page URL and a share URL from
 * SysConst.HTTPSERVICE_IP, and registers a JavaScript bridge named "demo". The bridge's
 * webForAndroid messages are posted to the main thread through a Handler. There they update the
 * cart badge, open payment, order or shop screens, open the share board, or switch
 * MainTabActivity's tabs and finish the earlier screens that the activity and buyType extras point
 * to. The cart icon's click listener follows the same tab-switch-and-finish pattern.
 */
package galtenor.bodong.com.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tencent.tauth.Tencent;

import galtenor.bodong.com.R;
import galtenor.bodong.com.base.BaseActivity;
import galtenor.bodong.com.base.CApplication;
import galtenor.bodong.com.util.NetWork;
import galtenor.bodong.com.util.SysConst;
import galtenor.bodong.com.view.BadgeView;
import galtenor.bodong.com.view.CustomShareBoard;

public class ProductDetailActivity extends BaseActivity {

    private WebView mWebView;
    private ImageView imgv_back, img_cartnum;
    private View icd_title;
    /**
     * Filled from the launch extras on each webview() call: activity names the screen that opened
     * this one, and buyType picks which set of earlier screens is finished when leaving through
     * the home tab or the cart.
     */
    private String url, bizId, code, activity, buyType, userId, wId;
    /**
     * Parts of a "goBizHome:bizId;type" bridge message after the colon, split at the first
     * semicolon; when a message has no semicolon they keep the values from the previous message.
     */
    private String typeStr, typeEnd;
    /**
     * Cart count from the cartNum extra, 0 when the extra is missing; bridge "count" messages add
     * to it for the badge without storing the sum.
     */
    private int cartnum;
    private BadgeView badge;
    private Bundle bundle;
    /**
     * Share link built in webview() and handed to the share board; it stays null until webview()
     * has run with a network connection.
     */
    private String urlShare = null;
    /**
     * Set to the newest instance in onCreate and public static, so other classes can reach this
     * screen.
     */
    public static ProductDetailActivity productDetailActivity = null;
    CustomShareBoard shareBoard;
    /**
     * Tencent SDK handle created in initViews from the application's APPID and passed to the share
     * board.
     */
    public Tencent mTencent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        productDetailActivity = this;
        // initViews must run first, because initDatas attaches listeners to icd_title and
        // img_cartnum, which are found there.
        initViews();
        initEvents();
        initDatas();
    }

    @Override
    protected void initViews() {
        mWebView = (WebView) findViewById(R.id.baseweb_webview);
        icd_title = findViewById(R.id.icd_title);
        icd_title.setBackgroundColor(getResources().getColor(R.color.title_nother_color));
        ((TextView) icd_title.findViewById(R.id.txt_title)).setText("商品详情");
        ((TextView) icd_title.findViewById(R.id.txt_title)).setTextColor(getResources().getColor(R.color.black));
        imgv_back = (ImageView) icd_title.findViewById(R.id.img_back);
        imgv_back.setImageResource(R.drawable.go_intent_color);
        img_cartnum = (ImageView) findViewById(R.id.img_cartnum);
        // The badge is attached to the cart icon and stays hidden until showBadge shows it.
        badge = new BadgeView(this, img_cartnum);
        CApplication app=(CApplication)getApplication();
        mTencent = Tencent.createInstance(app.APPID, this);
    }

    @Override
    protected void initEvents() {


    }

    @Override
    protected void initDatas() {
        icd_title.findViewById(R.id.ll_back).setOnClickListener(listener);
        img_cartnum.setOnClickListener(listener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page and bridge are rebuilt on every resume, so returning from another screen
        // reloads the product page with the current extras.
        webview();
    }

    //收藏右上角图标显示购物车数量
    public void showBadge(String type, int num) {
        // Only a logged-in user (CApplication.user set) gets a badge. "add" and "reset" set the
        // same text at the same position and margin, and any other type does nothing; for example,
        // num 3 shows the text "3".
        if (CApplication.user != null) {
            if ("add".equals(type)) {
                badge.setText(String.valueOf(num));
                badge.setBadgePosition(2);
                badge.setBadgeMargin(0);
                badge.show();
            } else if ("reset".equals(type)) {
                badge.setText(String.valueOf(num));
                badge.setBadgePosition(2);
                badge.setBadgeMargin(0);
                badge.show();
            }
        } else {
            // Without a user, the toast tells them to log in before adding to the cart.
            showShortToast("您还没有登录，请你登录后在添加购物车");
        }
    }

    /**
     * Hides the title bar. Then, only when a network is available, it applies the WebView
     * settings, reads the extras, sets the cart icon, loads the product page and installs the URL
     * handler and JS bridge. Offline it only shows a toast and leaves the page unloaded.
     */
    private void webview() {
        icd_title.setVisibility(View.GONE);
        if (mNetWork.getConnectState() != NetWork.NetWorkState.NONE) {
            initData();
            // Extras are read again on each resume; when there are none, the fields keep their
            // earlier values.
            bundle = getIntent().getExtras();
            if (bundle != null) {
                wId = bundle.getString("wId");
                userId = bundle.getString("userId");
                cartnum = bundle.getInt("cartNum");
                code = bundle.getString("code");
                activity = bundle.getString("activity");
                buyType = bundle.getString("buyType");
            }

            // Only code "2" shows the cart icon; any other value, including a missing code, hides
            // it.
            if (!"2".equals(code)) {
                img_cartnum.setVisibility(View.GONE);
            } else {
                img_cartnum.setVisibility(View.VISIBLE);
            }


            // A zero count, including a missing cartNum extra, leaves the badge as it was.
            if (cartnum != 0) {
                showBadge("add", cartnum);
            }

            // The share link carries only the product id with openType=SHARE. The app link adds
            // the user; for example, wId 15 and userId 7 give
            // wareDetails.do?id=15&userLoginId=7&openType=APP after the server prefix. Missing
            // extras appear as the text null.
            urlShare = SysConst.HTTPSERVICE_IP + "wareDetails.do?id=" + wId + "&openType=" + "SHARE";
            url = SysConst.HTTPSERVICE_IP + "wareDetails.do?id=" + wId + "&userLoginId=" + userId + "&openType=APP";

            mWebView.loadUrl(url);
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            // http and https links return false and load in the WebView. Any other scheme goes to
            // the system as ACTION_VIEW and the WebView never loads it, whether or not an app
            // handles it.
            mWebView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean override = false;
                    if (!url.startsWith("http:") && !url.startsWith("https:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // no app takes this link: the page stays
                        }
                        override = true;
                    }
                    return override;

                }
            });

            mWebView.loadUrl(url);
            // The Handler is made on the main thread here, so bridge calls, which arrive on a
            // WebView background thread, post their UI work back to it.
            final Handler handler = new Handler();
            // Page script reaches this object under the name "demo" given below and calls
            // webForAndroid with either a plain command or a "name:value" message.
            mWebView.addJavascriptInterface(new Object() {

                @JavascriptInterface
                public void webForAndroid(final String type) {
                    handler.post(new Runnable() {

                        public void run() {
                            //返回业务逻辑首页和进入购物车需要处理
                            boolean flag = containsString(type, ":");
                            // Messages with a colon split at the first colon. For
                            // "goBizHome:88;10", newStr is "goBizHome" and newEnd is "88;10"; the
                            // semicolon split then gives typeStr "88" and typeEnd "10".
                            if (flag) {
                                String newEnd = type.substring(type.indexOf(":") + 1, type.length());
                                String newStr = type.substring(0, type.indexOf(":"));
                                boolean falg = containsString(newEnd, ";");
                                if (falg) {
                                    typeStr = newEnd.substring(0, newEnd.indexOf(";"));
                                    typeEnd = newEnd.substring(newEnd.indexOf(";") + 1, newEnd.length());
                                }
                                if ("count".equals(newStr)) {
                                    // "count" adds the reported number to the launch count, so
                                    // cartnum 2 and "count:3" show 5. The text after the colon
                                    // must be a plain integer for Integer.valueOf.
                                    showBadge("add", cartnum + Integer.valueOf(newEnd));
                                } else if ("orderNo".equals(newStr)) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("orderId", newEnd);
                                    // "orderNo" passes the order id to the payment screen and
                                    // leaves this screen open.
                                    gotoActivity(ProductDetailActivity.this, AlipayClientsActivity.class, bundle);
                                } else if ("goBizHome".equals(newStr)) {
                                    Bundle bundle = new Bundle();
                                    // The shop id comes from typeStr, so a goBizHome message
                                    // without a semicolon reuses the previous message's id and
                                    // type.
                                    bundle.putString("bizId", typeStr);
                                    if (MyCollectionActivity.myCollectionActivity != null) {
                                        MyCollectionActivity.myCollectionActivity.finish();
                                    }
                                    // typeEnd picks the shop screen: 10 opens
                                    // TradingCardDetailActivity, 20 SubscribeMarkActivity and 30
                                    // DealSubscribeMarkActivity, and 40 only shows a toast. Before
                                    // opening, the caller named by the activity extra is finished;
                                    // HomeActivity callers are kept.
                                    if ("10".equals(typeEnd)) {
                                        if ("TodayInduAcitivity".equals(activity)) {
                                            if (TodayInduAcitivity.todayInduAcitivity != null) TodayInduAcitivity.todayInduAcitivity.finish();
                                        } else if (!"HomeActivity".equals(activity)) {
                                            if ("SearchActivity".equals(activity)){
                                                if (SearchActivity.searchActivity != null) SearchActivity.searchActivity.finish();
                                            }else {
                                                // For callers other than home, today or search, the
                                                // next screen is told its source is
                                                // TradingCardActivity, and an open instance of the
                                                // target is finished before a new one starts.
                                                bundle.putString("activity", "TradingCardActivity");
                                                if (TradingCardDetailActivity.cardDetailActivity != null) TradingCardDetailActivity.cardDetailActivity.finish();
                                            }
                                        }
                                        gotoActivity(ProductDetailActivity.this, TradingCardDetailActivity.class, bundle);
                                        finish();
                                    } else if ("20".equals(typeEnd)) {
                                        bundle.putString("activity", "TradingCardActivity");
                                        // Type 20 finishes any open SubscribeMarkActivity whatever
                                        // the caller, then replaces this page with a new one.
                                        if (SubscribeMarkActivity.subscribeMarkActivity != null) SubscribeMarkActivity.subscribeMarkActivity.finish();
                                        gotoActivity(ProductDetailActivity.this, SubscribeMarkActivity.class, bundle);
                                        finish();
                                    } else if ("30".equals(typeEnd)) {
                                        if ("TodayInduAcitivity".equals(activity)) {
                                            if (TodayInduAcitivity.todayInduAcitivity != null) TodayInduAcitivity.todayInduAcitivity.finish();
                                        } else if (!"HomeActivity".equals(activity)) {
                                            if ("SearchActivity".equals(activity)){
                                                if (SearchActivity.searchActivity != null) SearchActivity.searchActivity.finish();
                                            }else {
                                                bundle.putString("activity", "TradingCardActivity");
                                                if (DealSubscribeMarkActivity.dealSubscribeMarkActivity != null) DealSubscribeMarkActivity.dealSubscribeMarkActivity.finish();
                                            }
                                        }
                                        gotoActivity(ProductDetailActivity.this, DealSubscribeMarkActivity.class, bundle);
                                        finish();
                                    } else if ("40".equals(typeEnd)) {
                                        showShortToast("该店铺暂无商品！");
                                    }
                                }
                            } else if ("back".equals(type)) {//返回
                                // "back" closes only this page.
                                finish();
                            }else if("share".equals(type)){
                                //调起分享
                                shareBoard = new CustomShareBoard(ProductDetailActivity.this,mTencent,urlShare);
                                // The share board opens at the bottom of the window with the share
                                // link built in webview().
                                shareBoard.showAtLocation(ProductDetailActivity.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                            }else if ("indexPage".equals(type)) {//首页
                                // Unchecks the first child radio of the current tab, then switches
                                // to the tab tagged with the homeActivity resource id written as a
                                // number string, and checks that tab's radio_button.
                                View view = MainTabActivity.mTabHost.getCurrentTabView();
                                LinearLayout layout = (LinearLayout) view;
                                RadioButton rtb = (RadioButton) layout.getChildAt(0);
                                rtb.setChecked(false);
                                MainTabActivity.mTabHost.setCurrentTabByTag(String.valueOf(R.string.homeActivity));
                                View view1 = MainTabActivity.mTabHost.getCurrentTabView();
                                LinearLayout layout1 = (LinearLayout) view1;
                                RadioButton btn = (RadioButton) layout1.findViewById(R.id.radio_button);
                                btn.setChecked(true);
                                // buyType picks the earlier screens to finish. From
                                // TodayInduAcitivity or SearchActivity only that screen closes,
                                // and from HomeActivity none does. From any other caller the list
                                // screen and the matching detail screen close. Buy type 40 or any
                                // other value finishes none.
                                if ("10".equals(buyType)) {
                                    if ("TodayInduAcitivity".equals(activity)) {
                                        if (TodayInduAcitivity.todayInduAcitivity != null) TodayInduAcitivity.todayInduAcitivity.finish();
                                    } else if (!"HomeActivity".equals(activity)) {
                                        if ("SearchActivity".equals(activity)){
                                            if (SearchActivity.searchActivity != null) SearchActivity.searchActivity.finish();
                                        }else {
                                            if (TradingCardActivity.cardActivity != null) TradingCardActivity.cardActivity.finish();
                                            if (TradingCardDetailActivity.cardDetailActivity != null) TradingCardDetailActivity.cardDetailActivity.finish();
                                        }
                                    }
                                } else if ("20".equals(buyType)) {
                                    if ("TodayInduAcitivity".equals(activity)) {
                                        if (TodayInduAcitivity.todayInduAcitivity != null) TodayInduAcitivity.todayInduAcitivity.finish();
                                    } else if (!"HomeActivity".equals(activity)) {
                                        if ("SearchActivity".equals(activity)){
                                            if (SearchActivity.searchActivity != null) SearchActivity.searchActivity.finish();
                                        }else {
                                            if (TradingCardActivity.cardActivity != null) TradingCardActivity.cardActivity.finish();
                                            if (SubscribeMarkActivity.subscribeMarkActivity != null) SubscribeMarkActivity.subscribeMarkActivity.finish();
                                        }
                                    }
                                } else if ("30".equals(buyType)) {
                                    if ("TodayInduAcitivity".equals(activity)) {
                                        if (TodayInduAcitivity.todayInduAcitivity != null) TodayInduAcitivity.todayInduAcitivity.finish();
                                    } else if (!"HomeActivity".equals(activity)) {
                                        if ("SearchActivity".equals(activity)){
                                            if (SearchActivity.searchActivity != null) SearchActivity.searchActivity.finish();
                                        }else {
                                            if (TradingCardActivity.cardActivity != null) TradingCardActivity.cardActivity.finish();
                                            if (DealSubscribeMarkActivity.dealSubscribeMarkActivity != null) DealSubscribeMarkActivity.dealSubscribeMarkActivity.finish();
                                        }
                                    }
                                } else if ("40".equals(buyType)) {

                                }
                                // This page always closes last, after the home tab is selected.
                                finish();
                            } else if ("orderList_20".equals(type)) {
                                // 跳转到订单列表
                                Bundle bundle = new Bundle();
                                // Opens MyOrderActivity filtered by its OVERHANG status, then
                                // closes this page.
                                bundle.putInt("status", MyOrderActivity.OVERHANG);
                                gotoActivity(ProductDetailActivity.this,MyOrderActivity.class,bundle);
                                finish();
                            } else if ("buyNow".equals(type)) {
                                // "buyNow" hides the cart icon and badge. "back_to_previous" shows
                                // both again, even when code hid the icon at load.
                                img_cartnum.setVisibility(View.GONE);
                                badge.setVisibility(View.GONE);
                            } else if ("back_to_previous".equals(type)) {
                                img_cartnum.setVisibility(View.VISIBLE);
                                badge.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }, "demo");
            initData();
        } else {
            // Offline, no page is loaded and no bridge is installed.
            showShortToast("当前网络不可用,请检查");
        }
    }

    // 判断字段是否包含某个字符串
    public static boolean containsString(String src, String dest) {
        // Plain substring test; src must not be null because contains is called on it.
        boolean flag = false;
        if (src.contains(dest)) {
            flag = true;
        }
        return flag;
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initData() {
        // Enables JavaScript, which the page and the demo bridge need, plus zoom, scrollbars,
        // network loads and cookie acceptance. Repeated calls set the same values.
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(true);
        mWebView.getSettings().setBlockNetworkLoads(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        CookieManager.getInstance().setAcceptCookie(true);
    }

    /**
     * Handles the title bar's back area and the cart icon.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_back://返回
                    finish();
                    break;
                case R.id.img_cartnum://购物车
                    // The cart icon switches MainTabActivity to the cart tab the same way
                    // "indexPage" switches to home, then finishes the screens tied to buyType.
                    View view = MainTabActivity.mTabHost.getCurrentTabView();
                    LinearLayout layout = (LinearLayout) view;
                    RadioButton rtb = (RadioButton) layout.getChildAt(0);
                    rtb.setChecked(false);
                    MainTabActivity.mTabHost.setCurrentTabByTag(String.valueOf(R.string.cartActivity));
                    View view1 = MainTabActivity.mTabHost.getCurrentTabView();
                    LinearLayout layout1 = (LinearLayout) view1;
                    RadioButton btn = (RadioButton) layout1.findViewById(R.id.radio_button);
                    btn.setChecked(true);
                    if ("10".equals(buyType)) {
                        if ("TodayInduAcitivity".equals(activity)) {
                            if (TodayInduAcitivity.todayInduAcitivity != null) TodayInduAcitivity.todayInduAcitivity.finish();
                        } else if (!"HomeActivity".equals(activity)) {
                            if ("SearchActivity".equals(activity)){
                                if (SearchActivity.searchActivity != null) SearchActivity.searchActivity.finish();
                            }else {
                                if (TradingCardActivity.cardActivity != null) TradingCardActivity.cardActivity.finish();
                                if (TradingCardDetailActivity.cardDetailActivity != null) TradingCardDetailActivity.cardDetailActivity.finish();
                            }
                        }
                    } else if ("20".equals(buyType)) {
                        // For buyType 20 the list and subscribe screens are finished whatever the
                        // activity extra says.
                        if (TradingCardActivity.cardActivity != null) TradingCardActivity.cardActivity.finish();
                        if (SubscribeMarkActivity.subscribeMarkActivity != null) SubscribeMarkActivity.subscribeMarkActivity.finish();
                    } else if ("30".equals(buyType)) {
                        if ("TodayInduAcitivity".equals(activity)) {
                            if (TodayInduAcitivity.todayInduAcitivity != null) TodayInduAcitivity.todayInduAcitivity.finish();
                        } else if (!"HomeActivity".equals(activity)) {
                            if ("SearchActivity".equals(activity)){
                                if (SearchActivity.searchActivity != null) SearchActivity.searchActivity.finish();
                            }else {
                                if (TradingCardActivity.cardActivity != null) TradingCardActivity.cardActivity.finish();
                                if (DealSubscribeMarkActivity.dealSubscribeMarkActivity != null) DealSubscribeMarkActivity.dealSubscribeMarkActivity.finish();
                            }
                        }
                    } else if (!"40".equals(buyType)) {
                        if ("TodayInduAcitivity".equals(activity)) {
                            if (TodayInduAcitivity.todayInduAcitivity != null) TodayInduAcitivity.todayInduAcitivity.finish();
                        }
                    }
                    // The collection screen is always closed when it is open, and this page closes
                    // last.
                    if (MyCollectionActivity.myCollectionActivity != null) {
                        MyCollectionActivity.myCollectionActivity.finish();
                    }
                    finish();
                    break;
            }
        }
    };
}
