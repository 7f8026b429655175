/*
 * Shows one merchant's storefront: a header with banner, name, address, phone button and category
 * strip sits above a paged grid of wares, with title-bar buttons for share, favourite and cart.
 * initDatas reads the bizId and activity extras, binds the adapter to m_wlists and requests page
 * 0. Each load runs as an AsyncTask through putAsyncTask: it fetches a BusinessDetail in the
 * background, then on the UI thread appends its wares to m_wlists and notifies the adapter. Footer
 * pulls and getCTradingCardDetail request further pages and share pageNum and chipCategoryId
 * between them. Favourite and cart changes go to their services the same way, and addcart, delcart
 * and showBadge are public entry points that act on positions in m_wlists.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.adapter.TradingCardDetailAdapter;
import galtenor.bodong.com.base.BaseActivity;
import galtenor.bodong.com.base.CApplication;
import galtenor.bodong.com.entiy.BCategory;
import galtenor.bodong.com.entiy.BusinessDetail;
import galtenor.bodong.com.entiy.BusinessList;
import galtenor.bodong.com.entiy.WareList;
import galtenor.bodong.com.service.BusinessService;
import galtenor.bodong.com.service.CartService;
import galtenor.bodong.com.service.CollectionService;
import galtenor.bodong.com.view.BadgeView;
import galtenor.bodong.com.view.CustomShareBoard;
import galtenor.bodong.com.view.GridViewWithHeaderAndFooter;
import galtenor.bodong.com.view.HorizontalListPopupWindow;
import galtenor.bodong.com.view.PullToRefreshView;

public class TradingCardDetailActivity extends BaseActivity {

    private ImageView img_title, img_phone, imgv_collect, imgv_share, img_cartnum;
    /**
     * Created in initViews from the application's APPID and passed to each share board; being
     * static, it holds the Tencent client of the most recently created instance.
     */
    public static Tencent mTencent;
    /**
     * Set to the current instance in onCreate so that code without a reference to this screen can
     * still reach it.
     */
    public static TradingCardDetailActivity cardDetailActivity = null;
    private TradingCardDetailAdapter mTradingCardAdapter;
    /**
     * Merchant id read from the launching intent's "bizId" extra; every detail request sends it.
     */
    public String bizId;
    /**
     * Cart total from the last successful detail load, overwritten by a successful AddCart; a
     * nonzero value from a load drives the badge.
     */
    public int cartCount;

    private TextView m_tvTitle;
    private TextView m_tvlocal;
    private Bundle bundle = new Bundle();
    /**
     * Zero-based index of the last requested page. The footer pull increments it, a failed
     * getTradingCardDetail steps it back, and getCTradingCardDetail overwrites it.
     */
    private int pageNum = 0;
    /**
     * Number of wares requested per page.
     */
    private int pageSize = 9;
    private String chipCategoryId = "";//分类条选中的分类
    private HorizontalListPopupWindow horizonlist;

    private PullToRefreshView prv_layout;
    private GridViewWithHeaderAndFooter m_Business;
    /**
     * Backing list of the grid adapter. Loads only append to it, and the position arguments of
     * onItemClick, addcart and delcart index into it.
     */
    public List<WareList> m_wlists = new ArrayList<WareList>();
    /**
     * Holds only the wares of the most recent response; the footer listener checks its size to
     * decide whether more pages exist.
     */
    public List<WareList> list = new ArrayList<WareList>();
    private BusinessDetail bizdetail;
    private List<BCategory> listCate = new ArrayList<BCategory>();
    private BusinessList business;
    /**
     * Value of the "activity" extra; it picks which earlier screens the cart button finishes.
     */
    private String activity_type;
    private String userId, isFavBusiness;
    /**
     * Count last passed to showBadge while logged in, forwarded as "cartNum" when a ware is
     * opened.
     */
    private int Cnum;
    private BadgeView badge;

    private ImageView imgv_back;
    private View icd_title;

    CustomShareBoard shareBoard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tradingcard_detail);
        cardDetailActivity = this;
        initViews();
        initEvents();
        initDatas();
    }

    @Override
    protected void initViews() {
        icd_title = findViewById(R.id.icd_title);
        icd_title.setBackgroundColor(getResources().getColor(R.color.title_nother_color));
        ((TextView) icd_title.findViewById(R.id.txt_title)).setText("商户");
        ((TextView) icd_title.findViewById(R.id.txt_title)).setTextColor(getResources().getColor(R.color.black));
        imgv_back = (ImageView) icd_title.findViewById(R.id.img_back);
        imgv_collect = (ImageView) icd_title.findViewById(R.id.img_right);
        imgv_share = (ImageView) icd_title.findViewById(R.id.img_secondright);
        imgv_back.setImageResource(R.drawable.go_intent_color);
        imgv_share.setImageResource(R.drawable.fenxiang);
        img_cartnum = (ImageView) findViewById(R.id.img_cartnum);
        prv_layout = (PullToRefreshView) findViewById(R.id.prv_layout);
        imgv_share.setVisibility(View.VISIBLE);
        imgv_collect.setVisibility(View.VISIBLE);
        m_Business = (GridViewWithHeaderAndFooter) findViewById(R.id.bizdetail_gradview);
        View header = LayoutInflater.from(this).inflate(R.layout.title_trad_detail, null);
        horizonlist = (HorizontalListPopupWindow) header.findViewById(R.id.horizonlist);
        img_title = (ImageView) header.findViewById(R.id.img_title);
        m_tvTitle = (TextView) header.findViewById(R.id.traddetil_title);
        m_tvlocal = (TextView) header.findViewById(R.id.trading_local);
        img_phone = (ImageView) header.findViewById(R.id.img_phone);
        m_Business.addHeaderView(header);
        badge = new BadgeView(TradingCardDetailActivity.this, img_cartnum);
        CApplication app = (CApplication) getApplication();
        mTencent = Tencent.createInstance(app.APPID, this);

    }

    @Override
    protected void initEvents() {
        imgv_share.setOnClickListener(listener);
        ((LinearLayout) icd_title.findViewById(R.id.ll_back)).setOnClickListener(listener);
        m_Business.setOnItemClickListener(itemlistener);
        prv_layout.setOnFooterRefreshListener(footerRefreshListener);
        img_phone.setOnClickListener(listener);
        imgv_collect.setOnClickListener(listener);
        img_cartnum.setOnClickListener(listener);
        img_title.setOnClickListener(listener);

    }

    @Override
    protected void initDatas() {
        mTradingCardAdapter = new TradingCardDetailAdapter(this, m_wlists);
        m_Business.setAdapter(mTradingCardAdapter);
        bundle = getIntent().getExtras();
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
        // The first load passes empty code and category strings, whereas footer pulls pass
        // chipCategoryId.
        getTradingCardDetail(bizId, pageNum, pageSize, "", "");
    }

    /**
     * Only "add" and "reset" change the badge, and both render num the same way; any other type
     * merely records num in Cnum. A logged-out caller gets a toast instead, and Cnum is left
     * unchanged.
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
                badge.setText(String.valueOf(num));
                badge.setBadgePosition(2);
                badge.setBadgeMargin(0);
                badge.show();
            }
        } else {
            showShortToast("您还没有登录，请你登录后在添加购物车");
        }

    }

    /**
     * Dispatches on view id for the back and share buttons, the favourite icon, the phone icon,
     * the cart icon and the header banner.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_back:
                    TradingCardDetailActivity.this.finish();
                    break;
                case R.id.img_secondright:
                    // A new share board is built on each tap and shown at the bottom of the
                    // window.
                    shareBoard = new CustomShareBoard(TradingCardDetailActivity.this, mTencent, null);
                    shareBoard.showAtLocation(TradingCardDetailActivity.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                    shareBoard.setOutsideTouchable(false);
                    break;
                case R.id.img_right:
                    // Favourite needs both a logged-in user and a loaded business with a non-empty
                    // id; without a loaded business the tap does nothing.
                    if (CApplication.user != null) {
                        String userId = TradingCardDetailActivity.this.user.getId();
                        String businessId = business != null ? business.getId() : null;
                        if (businessId != null && !"".equals(businessId)) {
                            addcollection(userId, businessId);
                        }
                    } else {
                        showShortToast("你没有登陆，请你先登录后方可收藏！");
                    }
                    break;
                case R.id.img_phone:
                    // Falls back to a fixed number when no business is loaded or its phone is
                    // empty, then dials directly with ACTION_CALL.
                    String phone = business != null ? business.getCallPhone() : null;
                    if (phone == null || "".equals(phone)) {
                        phone = "4000000000";
                    }
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    Uri data = Uri.parse("tel:" + phone);
                    intent.setData(data);
                    startActivity(intent);
                    break;
                case R.id.img_cartnum:
                    // switch the main tab to the cart and close the pages opened before this one
                    View view = MainTabActivity.mTabHost.getCurrentTabView();
                    ((RadioButton) ((LinearLayout) view).getChildAt(0)).setChecked(false);
                    // The previous tab's radio was unchecked first, so only the cart tab shows as
                    // checked. The tag used is String.valueOf of the resource id number, not the
                    // string's text.
                    MainTabActivity.mTabHost.setCurrentTabByTag(String.valueOf(R.string.cartActivity));
                    View v2 = MainTabActivity.mTabHost.getCurrentTabView();
                    RadioButton button = (RadioButton) v2.findViewById(R.id.radio_button);
                    button.setChecked(true);
                    if ("TradActivity".equals(activity_type)) {
                        TradingCardActivity.cardActivity.finish();
                    } else if ("CartActivity".equals(activity_type)) {
                        CartActivity.cartactivity.finish();
                    } else if ("OrderDetailActivity".equals(activity_type)) {
                        MyOrderActivity.myOrderActivity.finish();
                    } else if ("QiangGouDetailActivity".equals(activity_type)) {
                        QiangGouActivity.qiangGouActivity.finish();
                        QiangGouDetailActivity.qiangGouDetailActivity.finish();
                    } else if ("TradingCardActivity".equals(activity_type)) {
                        if (TradingCardActivity.cardActivity != null) TradingCardActivity.cardActivity.finish();
                    }
                    if (MyCollectionActivity.myCollectionActivity != null) {
                        MyCollectionActivity.myCollectionActivity.finish();
                    }
                    TradingCardDetailActivity.this.finish();
                    break;
                case R.id.img_title:
                    // Reads from the last loaded detail. Any buyType other than the four handled
                    // values does nothing.
                    String id = bizdetail.getBusinessId();
                   String buyType = bizdetail.getBusiness().getBuyType();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("bizId",id);
                    //如果buyType = 10，打开TradingCardDetailActivity。
                    if("10".equals(buyType)){
                        gotoActivity(TradingCardDetailActivity.this, TradingCardDetailActivity.class, bundle1);
                        //如果buyType = 20，打开SubscribeMarkActivity。
                    }else if ("20".equals(buyType)){
                        gotoActivity(TradingCardDetailActivity.this, SubscribeMarkActivity.class, bundle1);
                        //如果buyType = 30，打开DealSubscribeMarkActivity。
                    }else if ("30".equals(buyType)){
                        gotoActivity(TradingCardDetailActivity.this, DealSubscribeMarkActivity.class, bundle1);
                        //如果buyType = 40，商家不可进入。
                    }else if ("40".equals(buyType)){
                        showShortToast("该店铺暂无商品，不可查看！");
                    }
                    break;
            }

        }
    };
    /**
     * Opens ProductDetailActivity for the tapped ware with its id and code, the user id (empty
     * when logged out), Cnum as the cart count and the merchant's buyType.
     */
    AdapterView.OnItemClickListener itemlistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            WareList wareList = m_wlists.get(position);
            String wId = wareList.getId();
            String uId = "";
            if (CApplication.user != null) {
                uId = CApplication.user.getId();
                String cNum = wareList.getCartCount();
                int num = Integer.valueOf(cNum) + cartCount;
            }
            Bundle bundle = new Bundle();
            bundle.putString("wId", wId);
            bundle.putString("userId", uId);
            bundle.putInt("cartNum", Cnum);

            bundle.putString("buyType",business.getBuyType());
            bundle.putString("code",wareList.getCode());
            gotoActivity(TradingCardDetailActivity.this, ProductDetailActivity.class, bundle);
        }
    };
    /**
     * A page with fewer than 6 wares is taken as the last one. For example, a load returning 4
     * wares makes the next pull toast and end the refresh without a request. A null list skips
     * this check and requests the next page.
     */
    PullToRefreshView.OnFooterRefreshListener footerRefreshListener = new PullToRefreshView.OnFooterRefreshListener() {

        @Override
        public void onFooterRefresh(PullToRefreshView view) {
            if (list != null && list.size() < 6) {
                showShortToast("没有更多了");
                prv_layout.onFooterRefreshComplete();
            } else {
                // The counter is advanced before the request. A failed load steps it back, so the
                // next pull asks for that page again.
                pageNum++;
                getTradingCardDetail(bizId, pageNum, pageSize, "", chipCategoryId);
            }
        }
    };

    /**
     * Loads one page of the merchant and, on success, also refreshes the whole header from it. The
     * worker thread only stores a non-null detail in bizdetail and returns a status string; all
     * view work happens in onPostExecute.
     */
    private void getTradingCardDetail(final String bizId, final int pageNum, final int pageSize, final String code, final String categoryId) {
        putAsyncTask(new AsyncTask<Object, Void, Object>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showpDialog("正在加载...");
            }

            @Override
            protected Object doInBackground(Object... params) {
                try {
                    BusinessDetail detail = new BusinessService().getBusinessDetail(userId, bizId, pageNum, pageSize, code, categoryId);
                    if (detail != null) {
                        // A null response leaves bizdetail untouched, so onPostExecute and the
                        // banner click keep using the previous detail.
                        bizdetail = detail;
                    }
                    return detail != null ? "SUCCESS" : "FAILURE";
                } catch (Exception e) {
                    return e.getMessage();
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                dismisspDialog();
                if (!"SUCCESS".equals(result)) {
                    // Any result other than SUCCESS, including null, resets pageNum to one below
                    // the requested page. For example, a pull asks for page 2 and fails, pageNum
                    // becomes 1, and the next pull asks for 2 again. A failed first load leaves
                    // -1, so the next pull asks for 0.
                    TradingCardDetailActivity.this.pageNum = pageNum - 1;
                }
                // A null result, which comes from an exception without a message, skips the toast,
                // the adapter refresh and onFooterRefreshComplete.
                if (result != null) {
                    if (result.equals("SUCCESS")) {
                        BusinessList bList = bizdetail.getBusiness();
                        listCate = bizdetail.getCategoryList();
                        business = bizdetail.getBusiness();
                        list = bizdetail.getWareList();
                        cartCount = bizdetail.getCartCount();
                        // A zero cart total leaves the badge as it was rather than showing 0.
                        if (cartCount != 0) {
                            showBadge("add", cartCount);
                        }
                        if (list != null && list.size() > 0) {
                            // Wares are appended and never replaced, so pages accumulate in the
                            // grid.
                            m_wlists.addAll(list);
                        }
                        isFavBusiness = bizdetail.getIsFavBusiness();
                        if (bList != null) {
                            String url = bList.getPropagandaColumn();
                            if (url != null && url.length() > 0) {
                                Picasso.with(TradingCardDetailActivity.this).load(url).into(img_title);
                            }
                            m_tvTitle.setText(bList.getName());
                            m_tvlocal.setText(bList.getAddress());
                            // An isFavBusiness of "10" selects the filled favourite icon; any
                            // other value, null included, selects the plain one.
                            if ("10".equals(isFavBusiness)) {
                                imgv_collect.setImageResource(R.drawable.img_collection_select);
                            } else {
                                imgv_collect.setImageResource(R.drawable.img_collection);
                            }
                        }
                        // The category strip is fed again on every successful load, footer pages
                        // included.
                        horizonlist.setData(listCate, "traddetail");
                    } else if ("FAILURE".equals(String.valueOf(result))) {
                        showShortToast("数据加载失败！");
                    } else {
                        showShortToast(String.valueOf(result));
                    }
                    mTradingCardAdapter.notifyDataSetChanged();
                    prv_layout.onFooterRefreshComplete();
                }
            }
        });
    }

    /**
     * Loads a page for a chosen category. It records categoryId in chipCategoryId so that later
     * footer pulls stay in that category, and sets pageNum to the requested page. Unlike
     * getTradingCardDetail, it touches only the ware list, leaves the header alone and does not
     * step pageNum back on failure.
     */
    public void getCTradingCardDetail(final String bizId, final int pageNum, final int pageSize, final String code, final String categoryId) {
        chipCategoryId = categoryId;
        TradingCardDetailActivity.this.pageNum = pageNum;
        putAsyncTask(new AsyncTask<Object, Void, Object>() {
            // the page goes into the shown grid on the UI thread
            List<WareList> page;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showpDialog("正在加载...");
            }

            @Override
            protected Object doInBackground(Object... params) {
                try {
                    BusinessDetail detail = new BusinessService().getBusinessDetail(userId, bizId, pageNum, pageSize, code, categoryId);
                    // A null detail throws here, and the exception's message becomes the result.
                    list = detail.getWareList();
                    bizdetail = detail;
                    if (list != null && list.size() > 0) {
                        page = list;
                        return "SUCCESS";
                    } else {
                        // An empty page returns the service's message when it has one, otherwise
                        // FAILURE, which leads to the no-goods toast.
                        return bizdetail.getMsg() != null ? bizdetail.getMsg() : "FAILURE";
                    }
                } catch (Exception e) {
                    return e.getMessage();
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                dismisspDialog();
                // page stays null for empty or failed responses, so only a non-empty page is
                // appended.
                if (page != null) {
                    m_wlists.addAll(page);
                }
                if (result != null) {
                    if (result.equals("SUCCESS")) {
                    } else if ("FAILURE".equals(String.valueOf(result))) {
                        showShortToast("暂无商品数据！");
                    } else {
                        showShortToast(String.valueOf(result));
                    }
                    mTradingCardAdapter.notifyDataSetChanged();
                    prv_layout.onFooterRefreshComplete();
                }
            }
        });
    }

    /**
     * Sends the favourite request for uId and bId. The service returns an array whose first
     * element is the status and whose second is the value to check or show.
     */
    private void addcollection(final String uId, final String bId) {
        putAsyncTask(new AsyncTask<Object, Void, Object>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showpDialog("小蜜蜂正在为您辛勤采集中...");
            }

            @Override
            protected Object doInBackground(Object... params) {
                try {
                    Object[] obj = new CollectionService().addCollection(uId, bId);
                    // Any status other than SUCCESS is replaced by a null status with a fixed
                    // message, so onPostExecute falls through to showing that message.
                    if (!"SUCCESS".equals(obj[0])) {
                        obj = new Object[]{null, "暂无数据"};
                    }
                    return obj;
                } catch (Exception e) {
                    return new Object[]{"ERROR", e.getMessage()};
                }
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
                        // On success the second element chooses the icon: "10" gives the filled
                        // one, anything else the plain one.
                        if ("10".equals(String.valueOf(obj[1]))) {
                            imgv_collect.setImageResource(R.drawable.img_collection_select);
                        } else {
                            imgv_collect.setImageResource(R.drawable.img_collection);
                        }
                    } else {
                        showShortToast(String.valueOf(obj[1]));
                    }
                }
            }
        });
    }

    /**
     * Adds one unit of the ware at position in m_wlists, but only for a logged-in user with a
     * non-empty id; otherwise it shows a login prompt.
     */
    public void addcart(int position) {
        WareList ctwlist = m_wlists.get(position);
        String wareid = ctwlist.getId();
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
                try {
                    // The quantity sent is always "1". On success the second array element is the
                    // new cart total, stored in cartCount from the worker thread.
                    Object[] objdata = new CartService().AddCart(userId, wareid, "1");
                    String msg = (String) objdata[0];
                    if ("SUCCESS".equals(msg)) {
                        msg = "SUCCESS";
                        cartCount = (Integer) objdata[1];
                    }
                    return msg;
                } catch (Exception e) {
                    return e.getMessage();
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                dismisspDialog();
                if (result != null) {
                    // The closed-shop message and any other non-success text both end as a toast
                    // of the returned text.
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
     * Mirrors addcart for removal, with the same login checks and prompt; dnum is passed to the
     * service as the count to remove.
     */
    public void delcart(int position, int dnum) {
        WareList ctwlist = m_wlists.get(position);
        String wareid = ctwlist.getId();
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
                try {
                    String msg = new CartService().delCart(userId, wareid, count);
                    if ("SUCCESS".equals(msg)) {
                        msg = "SUCCESS";
                    }
                    return msg;
                } catch (Exception e) {
                    return e.getMessage();
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                dismisspDialog();
                if (result != null) {
                    // Success shows nothing; every other returned text, the closed-shop message
                    // included, is shown as a toast.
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
