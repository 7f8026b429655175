/*
 * Shows one business, chosen by the "bizId" intent extra. A header at the top holds its banner,
 * name, address and favourite icon, and a paged grid of its wares sits below. Two header buttons
 * switch the grid between a selection list and a service list. The same dsubLists list backs both
 * adapters, and flag records which one is attached. Each request to BusinessService,
 * CollectionService or CartService runs in an AsyncTask through putAsyncTask. The background step
 * writes shared fields such as dsubdetail and cartCount, and onPostExecute reads them back on the
 * UI thread.
 */
package galtenor.bodong.com.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.adapter.DealSubSelectAdapter;
import galtenor.bodong.com.adapter.DealSubServiceAdapter;
import galtenor.bodong.com.base.BaseActivity;
import galtenor.bodong.com.base.CApplication;
import galtenor.bodong.com.entiy.BusinessDetail;
import galtenor.bodong.com.entiy.BusinessList;
import galtenor.bodong.com.entiy.WareList;
import galtenor.bodong.com.service.BusinessService;
import galtenor.bodong.com.service.CartService;
import galtenor.bodong.com.service.CollectionService;
import galtenor.bodong.com.view.BadgeView;
import galtenor.bodong.com.view.CustomShareBoard;
import galtenor.bodong.com.view.GridViewWithHeaderAndFooter;
import galtenor.bodong.com.view.PullToRefreshView;

/**
 * 商户详情界面
 */
public class DealSubscribeMarkActivity extends BaseActivity {
    /**
     * Set to the running instance in onCreate, so code outside this class can reach this screen
     * through a static reference.
     */
    public static DealSubscribeMarkActivity dealSubscribeMarkActivity = null;

    private View icd_title;
    private ImageView imgv_back, imgv_collect, imgv_share;// 返回 // 收藏 // 分享

    private ImageView img_title, img_phone, img_cartnum;

    private GridViewWithHeaderAndFooter m_Business;

    private PullToRefreshView prv_layout;
    private BadgeView badge;
    private TextView m_tvTitle, m_tvlocal;
    private Button btn_selection, btn_service;
    private TextView txt_select;
    private TextView txt_service;

    private Bundle bundle;
    private BusinessDetail dsubdetail;
    private BusinessList business;
    private DealSubSelectAdapter selectAdapter;
    private DealSubServiceAdapter serviceAdapter;

    /**
     * bizId and activity_type come from the launching intent's extras. userId becomes an empty
     * string when no user is logged in.
     */
    private String userId, bizId, activity_type;

    /**
     * pageNum stays 0 in the shown code, so every tab switch requests the first page again.
     */
    private int pageNum = 0;
    private int pageSize = 10;
    /**
     * These are per-tab page counters. Footer refresh advances them, and switching to their tab
     * resets them to 0.
     */
    private int selectnum = 0;
    private int servicenum = 0;
    /**
     * dsubLists gathers every page for the current tab and is shared by both adapters. dsubList
     * holds only the page fetched last, and footer refresh reads it to decide whether more pages
     * exist.
     */
    private List<WareList> dsubLists = new ArrayList<WareList>();
    private List<WareList> dsubList = new ArrayList<WareList>();
    /**
     * True means the selection tab and false means the service tab. It picks the attached adapter,
     * the button colours, the adapter to notify and the page counter to advance.
     */
    private boolean flag = true;
    private String isFavBusiness;
    /**
     * Takes the number from every showBadge call made while logged in, and is passed to the
     * product screen as "cartNum".
     */
    private int Cnum;

    /**
     * Written from the business detail response and from AddCart's background thread.
     */
    public int cartCount;

    public Tencent mTencent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_subscribe_mark);
        dealSubscribeMarkActivity = this;
        // Views must be looked up first, because initEvents attaches listeners to them and
        // initDatas colours the buttons and sets the grid adapter.
        initViews();
        initEvents();
        initDatas();
    }

    @Override
    protected void initViews() {
        icd_title = findViewById(R.id.icd_title);
        icd_title.setBackgroundColor(getResources().getColor(
                R.color.title_nother_color));
        ((TextView) icd_title.findViewById(R.id.txt_title)).setText("商户");
        ((TextView) icd_title.findViewById(R.id.txt_title)).setTextColor(getResources().getColor(R.color.black));
        imgv_back = (ImageView) icd_title.findViewById(R.id.img_back);
        imgv_collect = (ImageView) icd_title.findViewById(R.id.img_right);
        imgv_share = (ImageView) icd_title.findViewById(R.id.img_secondright);
        imgv_back.setImageResource(R.drawable.go_intent_color);
        imgv_share.setImageResource(R.drawable.fenxiang);
        imgv_collect.setVisibility(View.VISIBLE);
        imgv_share.setVisibility(View.VISIBLE);

        img_cartnum = (ImageView) findViewById(R.id.img_cartnum);
        prv_layout = (PullToRefreshView) findViewById(R.id.prv_layout);

        imgv_share.setVisibility(View.VISIBLE);
        imgv_collect.setVisibility(View.VISIBLE);
        m_Business = (GridViewWithHeaderAndFooter) findViewById(R.id.bizdetail_gradview);

        // The header is inflated without a parent and added as a grid header, so it scrolls
        // together with the wares.
        View head = LayoutInflater.from(this).inflate(
                R.layout.title_deal_subscribe, null);
        img_title = (ImageView) head.findViewById(R.id.img_title);
        m_tvTitle = (TextView) head.findViewById(R.id.traddetil_title);
        m_tvlocal = (TextView) head.findViewById(R.id.trading_local);
        img_phone = (ImageView) head.findViewById(R.id.img_phone);
        btn_service = (Button) head.findViewById(R.id.btn_service);
        btn_selection = (Button) head.findViewById(R.id.btn_selection);
        txt_service = (TextView) head.findViewById(R.id.txt_service);
        txt_select = (TextView) head.findViewById(R.id.txt_select);
        m_Business.addHeaderView(head);
        // The badge is drawn on the cart icon and stays empty until showBadge is called.
        badge = new BadgeView(this, img_cartnum);
        CApplication app = (CApplication) getApplication();
        // The Tencent instance is built from the application's APPID and is handed to the share
        // board.
        mTencent = Tencent.createInstance(app.APPID,this);
    }

    @Override
    protected void initEvents() {
        imgv_share.setOnClickListener(listener);
        ((LinearLayout) icd_title.findViewById(R.id.ll_back))
                .setOnClickListener(listener);
        m_Business.setOnItemClickListener(itemlistener);
        prv_layout.setOnFooterRefreshListener(footerRefreshListener);
        img_phone.setOnClickListener(listener);
        imgv_collect.setOnClickListener(listener);
        img_cartnum.setOnClickListener(listener);// 购物车
        btn_selection.setOnClickListener(listener);
        btn_service.setOnClickListener(listener);
    }

    @Override
    protected void initDatas() {
        showBtn();
        // Both adapters wrap the same list object, so dsubLists must be cleared and appended in
        // place and never reassigned, or the adapters would stop seeing changes.
        selectAdapter = new DealSubSelectAdapter(this, dsubLists);
        serviceAdapter = new DealSubServiceAdapter(this, dsubLists);
        if (flag) {
            m_Business.setAdapter(selectAdapter);
        }

        bundle = this.getIntent().getExtras();
        if (bundle != null) {
            bizId = bundle.getString("bizId");
            activity_type = bundle.getString("activity");
        }
        if (CApplication.user != null) {
            userId = CApplication.user.getId();
        } else {
            userId = "";
        }
        pageNum = 0;
        // Loads the first page with empty code and categoryId, which is the selection listing. The
        // service tab passes "-1" as code instead.
        getTradingCardDetail(bizId, pageNum, pageSize, "", "");
    }

    View.OnClickListener listener = new View.OnClickListener() {// 监听
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_back:
                    finish();
                    break;
                case R.id.img_secondright://分享
                    // A new share board is built on every tap and shown at the bottom of the
                    // window.
                    shareBoard = new CustomShareBoard(DealSubscribeMarkActivity.this,mTencent,null);
                    shareBoard
                            .showAtLocation(
                                    DealSubscribeMarkActivity.this.getWindow()
                                            .getDecorView(), Gravity.BOTTOM, 0, 0);
                    break;
                case R.id.img_right:// 收藏
                    if (CApplication.user != null) {
                        String userId = user.getId();
                        // Nothing happens until a load has filled business with a non-empty id, so
                        // a tap made before the first response does nothing.
                        String businessId = business != null ? business.getId() : null;
                        if (businessId != null && !"".equals(businessId)) {
                            addcollection(userId, businessId);
                        }
                    } else {
                        showShortToast("你没有登陆，请你先登录后方可收藏！");
                    }

                    break;
                case R.id.img_cartnum:// 购物车
                    // 切换到主界面的购物车标签
                    View view = MainTabActivity.mTabHost.getCurrentTabView();
                    RadioButton rtb = (RadioButton) ((LinearLayout) view).getChildAt(0);
                    rtb.setChecked(false);
                    MainTabActivity.mTabHost.setCurrentTabByTag(String.valueOf(R.string.cartActivity));
                    View view1 = MainTabActivity.mTabHost.getCurrentTabView();
                    RadioButton rtb1 = (RadioButton) view1.findViewById(R.id.radio_button);
                    rtb1.setChecked(true);
                    // CartActivity is finished only when this screen was opened with the
                    // "activity" extra set to "CartActivity". The other screens are finished
                    // whenever their static reference is not null.
                    if ("CartActivity".equals(activity_type)) {
                        CartActivity.cartactivity.finish();
                    }
                    if(TradingCardActivity.cardActivity != null){
                        TradingCardActivity.cardActivity.finish();
                    }
                    if(MyOrderActivity.myOrderActivity != null){
                        MyOrderActivity.myOrderActivity.finish();
                    }
                    if(QiangGouActivity.qiangGouActivity != null){
                        QiangGouActivity.qiangGouActivity.finish();
                    }
                    if(QiangGouDetailActivity.qiangGouDetailActivity != null){
                        QiangGouDetailActivity.qiangGouDetailActivity.finish();
                    }
                    if(QiangGouActivity.qiangGouActivity != null){
                        QiangGouActivity.qiangGouActivity.finish();
                    }
                    if(MyCollectionActivity.myCollectionActivity != null){
                        MyCollectionActivity.myCollectionActivity.finish();
                    }
                    finish();
                    break;
                case R.id.img_phone:// 商家电话
                    // A fixed number is used when business is not loaded yet or has no phone.
                    // ACTION_CALL dials at once, which on Android needs the CALL_PHONE permission.
                    String callPhone = business != null ? business.getCallPhone() : null;
                    if (callPhone == null || "".equals(callPhone)) {
                        callPhone = "4000000000";
                    }
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + callPhone));
                    startActivity(intent);
                    break;
                case R.id.btn_selection:// 精选商品
                    m_Business.setAdapter(selectAdapter);
                    flag = true;
                    showBtn();
                    // Both lists are cleared before the reload, so the new tab's pages do not add
                    // onto the old tab's wares.
                    dsubLists.clear();
                    dsubList.clear();
                    selectnum = 0;
                    img_cartnum.setVisibility(View.VISIBLE);
                    // This passes pageNum, which is 0, so after the switch the first page loads
                    // again, and the next footer refresh asks for page 1.
                    getTradingCardDetail(bizId, pageNum, pageSize, "", "");
                    break;
                case R.id.btn_service:// 商家服务
                    m_Business.setAdapter(serviceAdapter);
                    flag = false;
                    showBtn();
                    dsubLists.clear();
                    dsubList.clear();
                    servicenum = 0;
                    // The service tab hides the cart icon and its badge. The showBadge call then
                    // only updates Cnum, because "rese" matches neither branch.
                    img_cartnum.setVisibility(View.GONE);
                    badge.setVisibility(View.GONE);
                    showBadge("rese", 20);
                    getTradingCardDetail(bizId, pageNum, pageSize, "-1", "");
                    break;
            }
        }
    };
    CustomShareBoard shareBoard = null;
    /**
     * 商品详情
     */
    AdapterView.OnItemClickListener itemlistener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                                long id) {
            // The grid leaves its header out of the position, so it is an index in dsubLists.
            WareList wareList = dsubLists.get(position);
            String wId = wareList.getId();
            String userId = "";
            int cartNum = 0;
            // Only a logged-in user's id is forwarded. A guest opens the product screen with an
            // empty userId.
            if (CApplication.user != null) {
                userId = CApplication.user.getId();
                String cNum = wareList.getCartCount();
                cartNum = Integer.valueOf(cNum) + cartCount;
            }
            Bundle bundle = new Bundle();
            bundle.putString("wId", wId);
            bundle.putString("userId", userId);
            bundle.putInt("cartNum", Cnum);
            bundle.putString("buyType", business.getBuyType());
            bundle.putString("code", wareList.getCode());
            gotoActivity(DealSubscribeMarkActivity.this,
                    ProductDetailActivity.class, bundle);
        }
    };

    PullToRefreshView.OnFooterRefreshListener footerRefreshListener = new PullToRefreshView.OnFooterRefreshListener() {
        @Override
        public void onFooterRefresh(PullToRefreshView view) {
            // The size of the last page alone decides this. For example, a page of 4 wares shows
            // "no more" and stops the spinner, while a page of 10 requests the next page, even
            // though pageSize is 10 and the threshold is 6.
            if (dsubList.size() < 6) {
                showShortToast("没有更多了");
                prv_layout.onFooterRefreshComplete();
            } else {
                if (flag) {
                    // The counter goes up before the request, so the first footer load asks for
                    // page 1, after page 0 was loaded on open.
                    selectnum++;
                    getTradingCardDetail(bizId, selectnum, pageSize, "", "");
                } else {
                    servicenum++;
                    getTradingCardDetail(bizId, servicenum, pageSize, "-1", "");
                }
            }
        }
    };

    private void showBtn() {
        // txt_select and txt_service act as underline bars. The active tab gets the highlight
        // colour on its bar and its button text, and the other tab gets white and a plain colour.
        if (flag) {
            txt_select.setBackgroundColor(getResources().getColor(
                    R.color.order_btn_color));
            txt_service
                    .setBackgroundColor(getResources().getColor(R.color.white));
            btn_selection.setTextColor(getResources().getColor(
                    R.color.order_btn_color));
            btn_service.setTextColor(getResources().getColor(
                    R.color.my_name_color));
        } else {
            txt_service.setBackgroundColor(getResources().getColor(
                    R.color.order_btn_color));
            txt_select
                    .setBackgroundColor(getResources().getColor(R.color.white));
            btn_service.setTextColor(getResources().getColor(
                    R.color.order_btn_color));
            btn_selection.setTextColor(getResources().getColor(
                    R.color.my_name_color));
        }
    }


    /**
     * Does anything only when a user is logged in. It always stores num in Cnum; "add" shows num
     * on the badge, "reset" shows an empty badge, and any other type changes only Cnum.
     */
    public void showBadge(String type, int num) {
        if (CApplication.user != null) {
            Cnum = num;
            if ("add".equals(type)) {
                badge.setText(String.valueOf(num));
                badge.setBadgePosition(2);
                badge.setBadgeMargin(0);
                badge.show();
            } else if ("reset".equals(type)) {
                badge.setText("");
                badge.setBadgePosition(2);
                badge.setBadgeMargin(0);
                badge.show();
            }

        } else {
            showShortToast("您还没有登录，请你登录后在添加购物车");
        }
    }

    private void getTradingCardDetail(final String bizId, final int pageNum,
                                      final int pageSize, final String code, final String categoryId) {

        putAsyncTask(new AsyncTask<Object, Void, Object>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // A progress dialog stays up until onPostExecute dismisses it.
                showpDialog("正在加载...");
            }

            @Override
            protected Object doInBackground(Object... params) {
                Object object;
                try {
                    BusinessService businessService = new BusinessService();
                    // The detail goes into the dsubdetail field instead of being returned, and
                    // only a status string reaches onPostExecute.
                    dsubdetail = businessService.getBusinessDetail(userId,
                            bizId, pageNum, pageSize, code, categoryId);
                    // A null detail becomes "FAILURE". An exception returns its message, and if
                    // that message is null, onPostExecute skips everything, including adapter
                    // refresh and ending the footer spinner.
                    object = dsubdetail != null ? "SUCCESS" : "FAILURE";
                } catch (Exception e) {
                    object = e.getMessage();
                }
                return object;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                dismisspDialog();
                if (result != null) {
                    if (result.equals("SUCCESS")) {
                        BusinessList bList = dsubdetail.getBusiness();
                        business = dsubdetail.getBusiness();
                        // A missing ware list becomes an empty list, so the size checks here and
                        // in footer refresh never see null.
                        dsubList = dsubdetail.getWareList() != null ? dsubdetail.getWareList() : new ArrayList<WareList>();
                        cartCount = dsubdetail.getCartCount();
                        // The badge count shows only on the selection tab and only when the cart
                        // count is not zero.
                        if (flag && cartCount != 0) {
                            showBadge("add", cartCount);
                        }
                        if (dsubList != null && dsubList.size() > 0) {
                            // New wares are added to the end of the list, so pages build up until
                            // a tab switch clears it.
                            dsubLists.addAll(dsubList);
                        }
                        isFavBusiness = dsubdetail.getIsFavBusiness();
                        if (bList != null) {
                            String url = bList.getPropagandaColumn();
                            if (url != null && url.length() > 0) {
                                Picasso.with(DealSubscribeMarkActivity.this)
                                        .load(url).into(img_title);
                            }
                            m_tvTitle.setText(bList.getName());
                            m_tvlocal.setText(bList.getAddress());
                            // A favourite value of "10" shows the selected favourite icon, and any
                            // other value shows the plain icon.
                            if ("10".equals(isFavBusiness)) {
                                imgv_collect
                                        .setImageResource(R.drawable.img_collection_select);
                            } else {
                                imgv_collect
                                        .setImageResource(R.drawable.img_collection);
                            }
                        }
                    } else {
                        // "FAILURE" gets a fixed toast, and anything else is an exception message
                        // shown as it is.
                        if ("FAILURE".equals(String.valueOf(result))) {
                            showShortToast("数据加载失败！");
                        } else {
                            showShortToast(String.valueOf(result));
                        }
                    }

                    // Only the adapter attached to the grid is notified. This runs after both
                    // success and failure.
                    if (flag) {
                        selectAdapter.notifyDataSetChanged();
                    } else {
                        serviceAdapter.notifyDataSetChanged();
                    }

                    // Ends the footer spinner started by onFooterRefresh. It also runs after the
                    // first load, when no spinner is showing.
                    prv_layout.onFooterRefreshComplete();
                }

            }
        });
    }

    private void addcollection(final String uId, final String bId) {
        putAsyncTask(new AsyncTask<Object, Void, Object>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showpDialog("小蜜蜂正在为您辛勤采集中...");
            }

            @Override
            protected Object doInBackground(Object... params) {
                Object[] object;
                try {
                    CollectionService collectionService = new CollectionService();
                    // The service returns an array in which index 0 is the status and index 1 is
                    // the value.
                    object = collectionService.addCollection(uId, bId);
                    // Any status other than SUCCESS is replaced by an array with a null status and
                    // a fixed message, so onPostExecute reaches its last branch and shows that
                    // message.
                    if (!"SUCCESS".equals(object[0])) {
                        object = new Object[2];
                        object[1] = "暂无数据";
                    }
                } catch (Exception e) {
                    // "ERROR" marks an exception, and its message is shown as a toast.
                    object = new Object[2];
                    object[0] = "ERROR";
                    object[1] = e.getMessage();
                }
                return object;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                dismisspDialog();
                if (result != null) {
                    Object[] obj = (Object[]) result;
                    if ("ERROR".equals(obj[0])) {
                        showShortToast(String.valueOf(obj[1]));
                    } else if ("SUCCESS".equals(obj[0])) {
                        // On success, a value of "10" at index 1 shows the selected favourite
                        // icon, the same rule the detail load uses.
                        if ("10".equals(String.valueOf(obj[1]))) {
                            imgv_collect
                                    .setImageResource(R.drawable.img_collection_select);
                        } else {
                            imgv_collect
                                    .setImageResource(R.drawable.img_collection);
                        }

                    } else {
                        showShortToast(String.valueOf(obj[1]));
                    }

                }
            }
        });
    }

    /**
     * 判断用户是否登陆
     * 添加购物车
     * @param position
     */
    public void addcart(int position) {
        // position indexes dsubLists, so it must come from the adapter that shows the current
        // list. The cart is called only for a logged-in user with a non-empty id.
        WareList ware = dsubLists.get(position);
        String wareid = ware.getId();
        if (CApplication.user != null) {
            String userid = CApplication.user.getId();
            if (userid != null && !"".equals(userid)) {
                AddCart(userid, wareid);
            } else {
                showShortToast("您还没有登录，请你登录后在添加购物车");
            }
        } else {
            showShortToast("您还没有登录，请你登录后在添加购物车");
        }

    }

    private void AddCart(final String userId, final String wareid) {

        putAsyncTask(new AsyncTask<Object, Void, Object>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showpDialog("小蜜蜂正在为您辛勤采集中...");
            }

            @Override
            protected Object doInBackground(Object... params) {
                Object object;
                try {
                    CartService cartService = new CartService();
                    // Adds a quantity of "1". objdata[0] is the status string, and on success
                    // objdata[1] is the new cart count as an Integer, stored in cartCount.
                    Object[] objdata = cartService.AddCart(userId, wareid, "1");
                    object = (String) objdata[0];
                    if ("SUCCESS".equals(object)) {
                        cartCount = (Integer) objdata[1];
                        object = "SUCCESS";
                    }
                } catch (Exception e) {
                    // An exception returns its message. A status other than SUCCESS is returned
                    // unchanged and ends up as a toast.
                    object = e.getMessage();
                }
                return object;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                dismisspDialog();
                if (result != null) {
                    // Success shows a fixed toast. Every other result, including the closed-shop
                    // message, shows its own text.
                    if ("SUCCESS".equals(String.valueOf(result))) {
                        showShortToast("添加购物车成功");
                    } else if ("商家已经打烊".equals(String.valueOf(result))) {
                        showShortToast(String.valueOf(result));
                    } else {
                        showShortToast(String.valueOf(result));
                    }
                }
            }
        });
    }


    /**
     * 减少购物车中的商品数量
     * @param position
     */
    public void delcart(int position, int dnum) {
        // dnum is passed to the cart service as the count to remove for this ware.
        WareList ware = dsubLists.get(position);
        String wareid = ware.getId();
        if (CApplication.user != null) {
            String userid = CApplication.user.getId();
            if (userid != null && !"".equals(userid)) {
                DelCart(userid, wareid, dnum);
            } else {
                showShortToast("您还没有登录，请你登录后在添加购物车");
            }
        } else {
            showShortToast("您还没有登录，请你登录后在添加购物车");
        }

    }

    private void DelCart(final String userId, final String wareid, final int count) {

        putAsyncTask(new AsyncTask<Object, Void, Object>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showpDialog("小蜜蜂正在为您辛勤采集中...");
            }

            @Override
            protected Object doInBackground(Object... params) {
                Object object;
                try {
                    CartService cartService = new CartService();
                    // The service's return value is passed to onPostExecute unchanged, and an
                    // exception gives its message instead.
                    object = cartService.delCart(userId, wareid, count);
                    if ("SUCCESS".equals(object)) {
                        object = "SUCCESS";
                    }
                } catch (Exception e) {
                    object = e.getMessage();
                }
                return object;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                dismisspDialog();
                if (result != null) {
                    // Success shows nothing, and any other result shows its text as a toast.
                    if ("SUCCESS".equals(String.valueOf(result))) {

                    } else if ("商家已经打烊".equals(String.valueOf(result))) {
                        showShortToast(String.valueOf(result));
                    } else {
                        showShortToast(String.valueOf(result));
                    }
                }
            }
        });
    }

}
