/*
 * Lists the businesses of a trading area, filtered by a category id, an area name and a tese value
 * taken from the launching intent, with a banner header and a category bar. getTradingCard fetches
 * a page through BusinessService on a background task. On success it refreshes the category bar
 * and banner, then appends the rows to m_bsLists, the list the adapter displays. getCTradingCard
 * is a public entry point that loads rows only for a given category and page, and stores both so
 * that later footer pulls continue from them. Footer pulls ask for the next page only while the
 * latest page was full, and row or banner taps open one of three business screens chosen by buy
 * type.
 */
package galtenor.bodong.com.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.adapter.TradingCardAdapter;
import galtenor.bodong.com.base.BaseActivity;
import galtenor.bodong.com.entiy.BCategory;
import galtenor.bodong.com.entiy.BusinessList;
import galtenor.bodong.com.entiy.HeadImg;
import galtenor.bodong.com.entiy.TradingCardEntity;
import galtenor.bodong.com.service.BusinessService;
import galtenor.bodong.com.view.HorizontalListPopupWindow;
import galtenor.bodong.com.view.PullToRefreshView;

/**
 * 商圈的商户列表_活动主界面(第二级列表界面)
 */

public class TradingCardActivity extends BaseActivity {
    /**
     * Holds the most recently created instance; it is assigned in onCreate and never cleared here.
     */
    public static TradingCardActivity cardActivity = null;

    private TextView txt_message;
    private ImageView imgv_back, imgv_serach, trad_GuangGaoLan_view;
    private Bundle m_bundle;
    /**
     * Replaced in initDatas by the intent extras, which can be null.
     */
    private Bundle bundle = new Bundle();
    //商圈商户列表适配器
    private TradingCardAdapter mTradingCardAdapter;

    //商圈列表的上下拉刷新
    private PullToRefreshView prv_layout;

    /**
     * These three filter values are sent to BusinessService and passed on to the search screen.
     */
    private String categoryid;//儿童，特色美食，超市
    public String sitename; //区域
    public String tese;

    /**
     * Zero-based page index; it is reset to 0 in initDatas and advanced by the footer listener.
     */
    private int pageNum = 0;
    private int pageSize = 10;

    private ListView m_lvBusiness;
    private TradingCardEntity tcEntity;

    /**
     * m_bsLists collects every row shown and backs the adapter. m_bsList holds only the latest
     * page, whose size the footer listener checks.
     */
    public List<BusinessList> m_bsLists = new ArrayList<>();
    public List<BusinessList> m_bsList = new ArrayList<>();
    public List<BCategory> bCategories = new ArrayList<>();

    private HeadImg headimg;
    private View icd_title;

    //UI控件
    private HorizontalListPopupWindow mHorizontallPopup1;
    //点击事件的监听
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            switch (v.getId()) {
                case R.id.ll_back://商圈列表点击返回
                    finish();
                    break;
                case R.id.img_right:
                    // The search screen receives the current filters unchanged.
                    bundle.putString("categoryId", categoryid);
                    bundle.putString("sitename", sitename);
                    bundle.putString("tese", tese);
                    gotoActivity(TradingCardActivity.this, SeekActivity.class, bundle);
                    break;
                case R.id.trad_GuangGaoLan_view:  //商圈广告栏信息
                    if (headimg == null) {
                        break;
                    }
                    String buytype = headimg.getBuyType();
                    String bizId = headimg.getBusinessId();
                    bundle.putString("bizId", bizId);
                    // Buy types "10", "20" and "30" open three different screens, and "40" only
                    // shows a toast. Any other value does nothing.
                    if ("10".equals(buytype)) {
                        gotoActivity(TradingCardActivity.this, TradingCardDetailActivity.class, bundle);
                    } else if ("20".equals(buytype)) {
                        gotoActivity(TradingCardActivity.this, SubscribeMarkActivity.class, bundle);
                    } else if ("30".equals(buytype)) {
                        gotoActivity(TradingCardActivity.this, DealSubscribeMarkActivity.class, bundle);
                    } else if ("40".equals(buytype)) {
                        showShortToast("该店铺暂无商品，不可查看！");
                    }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trading_card);
        cardActivity = this;
        initViews();
        initEvents();
        initDatas();
    }

    @Override
    protected void initViews() {
        icd_title = findViewById(R.id.icd_title);
        icd_title.setBackgroundColor(getResources().getColor(R.color.title_nother_color));
        ((TextView) icd_title.findViewById(R.id.txt_title)).setText("商户列表");
        ((TextView) icd_title.findViewById(R.id.txt_title)).setTextColor(getResources().getColor(R.color.black));
        imgv_back = (ImageView) icd_title.findViewById(R.id.img_back);
        imgv_serach = (ImageView) icd_title.findViewById(R.id.img_right);
        imgv_back.setImageResource(R.drawable.go_intent_color);
        imgv_serach.setImageResource(R.drawable.biz_search);
        prv_layout = (PullToRefreshView) findViewById(R.id.prv_layout);
        m_lvBusiness = (ListView) findViewById(R.id.business_listview);
        txt_message = (TextView) findViewById(R.id.txt_message);
        //将广告栏添加到listView的HeaderView中
        LinearLayout la = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.title_trading_card, null);
        // The banner header is not selectable and takes position 0, so row taps below it resolve
        // to BusinessList items.
        m_lvBusiness.addHeaderView(la, null, false);

        mHorizontallPopup1 = (HorizontalListPopupWindow) findViewById(R.id.horizontalPopup1);

        trad_GuangGaoLan_view = (ImageView) la.findViewById(R.id.trad_GuangGaoLan_view);

    }

    @Override
    protected void initEvents() {
        //添加搜索功能
        imgv_serach.setVisibility(View.VISIBLE);
        imgv_serach.setOnClickListener(listener);
        m_lvBusiness.setOnItemClickListener(Itemlistener);
        prv_layout.setOnFooterRefreshListener(footerRefreshListener);
        trad_GuangGaoLan_view.setOnClickListener(listener);
        ((LinearLayout) icd_title.findViewById(R.id.ll_back)).setOnClickListener(listener);
    }

    @Override
    protected void initDatas() {
        //初始化适配器并设置到ListView
        mTradingCardAdapter = new TradingCardAdapter(this, m_bsLists);
        // The adapter is built before the first request so that onPostExecute can notify it.
        m_lvBusiness.setAdapter(mTradingCardAdapter);
        //判断Bundle是否为空，不为空再进行下一步取值
        bundle = getIntent().getExtras();
        // Without extras, sitename and tese stay null. categoryid becomes an empty string only
        // when the application has a sitename, and stays null otherwise.
        if (bundle != null) {
            categoryid = bundle.getString("categoryId");//儿童，特色美食，超市
            //获取区域信息
            sitename = bundle.getString("sitename");
            //获取特色美食信息
            tese = bundle.getString("tese");
        } else {
            if (cApplication.sitename != null) {
                categoryid = "";
            }
        }
        // Every fresh start loads from the first page.
        pageNum = 0;
        getTradingCard(sitename, pageNum, pageSize, categoryid, tese);
    }

    /**
     * @param sname      区域
     * @param pageNum    开始页
     * @param pageSize   每页数量
     * @param categoryid 类别id
     * @param tese       是否美食类//儿童，特色美食，超市
     *                   获取商圈信息
     */
    public void getTradingCard(final String sname, final int pageNum, final int pageSize,
                               final String categoryid, final String tese) {
        AsyncTask<Object, Void, Object> get = new AsyncTask<Object, Void, Object>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Object doInBackground(Object... arg0) {
                try {
                    // tcEntity is a field written on the background thread and read in
                    // onPostExecute.
                    tcEntity = new BusinessService().getBusiness(categoryid, sname, pageNum, pageSize,
                            tese);
                    // SUCCESS requires at least one business; an empty or null list is FAILURE,
                    // and an exception returns its message.
                    if (tcEntity.getBusinessList() != null && tcEntity.getBusinessList().size() > 0) {
                        return "SUCCESS";
                    } else {
                        return "FAILURE";
                    }
                } catch (Exception e) {
                    return e.getMessage();
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // The message view is hidden on every result; setData shows it again if no rows
                // have been collected.
                txt_message.setVisibility(View.GONE);
                // The footer reset and adapter refresh below run only for a non-null result.
                if (result != null) {
                    if (result.equals("SUCCESS")) {
                        // 准备数据
                        bCategories = tcEntity.getCategory2List();
                        headimg = tcEntity.getHeadImgObj();
                        // On success m_bsList becomes the newest page, so the footer listener
                        // compares that page's size against pageSize.
                        m_bsList = tcEntity.getBusinessList();
                        setData();
                    } else if ("FAILURE".equals(String.valueOf(result))) {
                    } else {
                        showShortToast(String.valueOf(result));
                    }
                    prv_layout.onFooterRefreshComplete();
                    mTradingCardAdapter.notifyDataSetChanged();
                }
            }

        };
        putAsyncTask(get);
    }

    // 设置数据
    private void setData() {
        // The category bar and banner are set again on every successful page, including pages
        // loaded by footer pulls.
        mHorizontallPopup1.setData(bCategories, "trad");
        if (headimg.getImgUrl() != null) {
            Picasso.with(this).load(headimg.getImgUrl()).into(trad_GuangGaoLan_view);
        } else {
            trad_GuangGaoLan_view.setBackgroundResource(R.drawable.loading1);
        }
        // Only non-empty pages are appended, and the list view is made visible once rows exist.
        if (m_bsList != null && m_bsList.size() > 0) {
            m_bsLists.addAll(m_bsList);
            m_lvBusiness.setVisibility(View.VISIBLE);
        }
        // The "no data" text appears only when nothing has been collected across all pages.
        if (m_bsLists == null || m_bsLists.size() <= 0) {
            txt_message.setVisibility(View.VISIBLE);
            txt_message.setText("暂无数据");
        }
    }

    // 选择商户时跳到商户详情
    AdapterView.OnItemClickListener Itemlistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
            BusinessList biz = (BusinessList) parent.getItemAtPosition(position);
            // Only a saleStatus of "10" lets the tap through; any other value shows the resting
            // toast.
            if ("10".equals(biz.getSaleStatus())) {
                String buytype = biz.getBuyType();
                // Buy types "10" and "30" also pass an activity marker of "TradActivity", while
                // "20" passes only the business id.
                if ("10".equals(buytype)) {
                    String bizId = biz.getId();
                    Bundle bundle = new Bundle();
                    bundle.putString("bizId", bizId);
                    bundle.putString("activity", "TradActivity");
                    gotoActivity(TradingCardActivity.this, TradingCardDetailActivity.class, bundle);
                } else if ("20".equals(buytype)) {
                    String bizId = biz.getId();
                    Bundle bundle = new Bundle();
                    bundle.putString("bizId", bizId);
                    gotoActivity(TradingCardActivity.this, SubscribeMarkActivity.class, bundle);
                } else if ("30".equals(buytype)) {
                    String bizId = biz.getId();
                    Bundle bundle = new Bundle();
                    bundle.putString("bizId", bizId);
                    bundle.putString("activity", "TradActivity");
                    gotoActivity(TradingCardActivity.this, DealSubscribeMarkActivity.class, bundle);
                } else if ("40".equals(buytype)) {
                    showShortToast("该店铺没有商品！");
                }
            } else {
                showShortToast("店铺正在休息中");
            }
        }
    };

    // 上拉加载
    PullToRefreshView.OnFooterRefreshListener footerRefreshListener = new PullToRefreshView.OnFooterRefreshListener() {
        @Override
        public void onFooterRefresh(PullToRefreshView view) {
            // A page shorter than pageSize (10) rows is taken as the end; for example, 7 rows means
            // no further request. A final page of exactly 10 rows triggers one more request, which
            // comes back as FAILURE.
            if(m_bsList.size()<pageSize){
                showShortToast("没有更多了");
                prv_layout.onFooterRefreshComplete();
            }else {
                // The page number is advanced before the request is made.
                pageNum++;
                getTradingCard(sitename, pageNum, pageSize, categoryid, tese);
            }
        }
    };

    /**
     * Variant that appends only the rows, on the UI thread, and leaves the categories and header
     * image untouched. It uses the tese field rather than taking it as a parameter.
     */
    public void getCTradingCard(final String sname, final int pageNum, final int pageSize, final String categoryid) {
        // the footer's next page follows the chosen category
        TradingCardActivity.this.categoryid = categoryid;
        // The field is set to the requested page, so the next footer pull asks for the page after
        // it.
        TradingCardActivity.this.pageNum = pageNum;
        AsyncTask<Object, Void, Object> get = new AsyncTask<Object, Void, Object>() {
            // Each task gets its own field, which is set only on SUCCESS, so onPostExecute appends
            // nothing for an empty or failed page.
            List<BusinessList> page;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected Object doInBackground(Object... arg0) {
                try {
                    tcEntity = new BusinessService().getBusiness(categoryid, sname, pageNum, pageSize,
                            tese);
                    // The shared m_bsList is overwritten with this page, empty or not, and the
                    // footer listener's size check reads it.
                    m_bsList = tcEntity.getBusinessList();
                    if (m_bsList != null && m_bsList.size() > 0) {
                        page = m_bsList;
                        return "SUCCESS";
                    } else {
                        return "FAILURE";
                    }
                } catch (Exception e) {
                    return e.getMessage();
                }

            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // Rows are appended before the result is examined; a non-null page can only come
                // from a SUCCESS result.
                if (page != null) {
                    m_bsLists.addAll(page);
                }
                if (result != null) {
                    if (result.equals("SUCCESS")) {

                    } else if ("FAILURE".equals(String.valueOf(result))) {
                        // The message view is made visible with whatever text it last held; its
                        // text is not set here.
                        txt_message.setVisibility(View.VISIBLE);
                    } else {
                        showShortToast(String.valueOf(result));
                    }
                    prv_layout.onFooterRefreshComplete();
                    mTradingCardAdapter.notifyDataSetChanged();
                }
            }
        };
        putAsyncTask(get);
    }
}
