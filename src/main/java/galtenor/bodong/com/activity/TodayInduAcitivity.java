/*
 * Shows a paged list of discounted wares under a tappable banner image. initDatas requests page 0,
 * and each footer pull advances pageNum and requests the next page. Each request runs
 * ToyInduService on a background task, then on the UI thread appends any returned SpecWares to
 * m_swLists and rebuilds m_wLists, the list the adapter draws from. Row taps open product details,
 * a row's buy button opens a rush-buy screen once a user is logged in, and the banner opens one of
 * three business screens chosen by its buy type.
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
import galtenor.bodong.com.adapter.TodayInduAdapter;
import galtenor.bodong.com.base.BaseActivity;
import galtenor.bodong.com.base.CApplication;
import galtenor.bodong.com.entiy.HomeImg;
import galtenor.bodong.com.entiy.SpecWares;
import galtenor.bodong.com.entiy.WareList;
import galtenor.bodong.com.service.ToyInduService;
import galtenor.bodong.com.view.PullToRefreshView;

public class TodayInduAcitivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the most recently created instance; it is assigned in onCreate and never cleared here.
     */
    public static TodayInduAcitivity todayInduAcitivity = null;

    private ImageView m_ivTitle;
    private ImageView img_back;
    private View icd_title;

    private ListView m_lvTodayIndu;

    private PullToRefreshView m_prvPullTo;

    private TodayInduAdapter m_tcAdapter;
    private HomeImg m_imgTitle;


    /**
     * Service result read by onPostExecute: index 0 is the SpecWares page, 1 the cart count
     * string, 2 the banner HomeImg. It is written on the background thread and read after the task
     * returns.
     */
    private Object[] obj;

    private TextView list_message;
    private String cartCount;

    /**
     * Zero-based page index. The footer listener raises it and onPostExecute lowers it again when
     * a page does not load.
     */
    int pageNum = 0;
    int pageSize = 10;

    // 特惠集合 ,商户集合
    List<SpecWares> m_swLists = new ArrayList<>();
    /**
     * Rebuilt from m_swLists after every successful load, so position i in both lists is the same
     * offer.
     */
    List<WareList> m_wLists = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_indu);
        todayInduAcitivity = this;
        // Views are looked up before listeners are attached to them, and the adapter exists before
        // initDatas starts the first load that later notifies it.
        initViews();
        initEvents();
        initDatas();
    }


    @Override
    protected void initViews() {
        icd_title = findViewById(R.id.icd_title);
        icd_title.setBackgroundColor(getResources().getColor(R.color.title_nother_color));
        ((TextView) icd_title.findViewById(R.id.txt_title)).setTextColor(getResources().getColor(R.color.my_name_color));
        img_back = (ImageView) icd_title.findViewById(R.id.img_back);
        img_back.setImageResource(R.drawable.go_intent_color);
        ((TextView) icd_title.findViewById(R.id.txt_title)).setText("今日特惠");
        m_lvTodayIndu = (ListView) findViewById(R.id.lv_today_indu);
        LinearLayout la = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.title_today_indu, null);
        // The header is not selectable and takes list position 0. getItemAtPosition therefore
        // returns rows of m_wLists for taps below it.
        m_lvTodayIndu.addHeaderView(la, null, false);
        m_ivTitle = (ImageView) la.findViewById(R.id.home_footimg);
        list_message = (TextView) findViewById(R.id.list_message);
        m_prvPullTo = (PullToRefreshView) findViewById(R.id.prv_today_indu);
    }

    @Override
    protected void initEvents() {
        ((LinearLayout) icd_title.findViewById(R.id.ll_back)).setOnClickListener(this);
        m_prvPullTo.setOnFooterRefreshListener(footerRefreshListener);
        m_lvTodayIndu.setOnItemClickListener(Itemlistener);
        m_ivTitle.setOnClickListener(this);
        // The adapter receives m_wLists itself, so rows change only through clear/add on that list
        // followed by notifyDataSetChanged.
        m_tcAdapter = new TodayInduAdapter(this, m_wLists, qgOnClickListener);
        m_lvTodayIndu.setAdapter(m_tcAdapter);
    }

    @Override
    protected void initDatas() {
        String userId = "";
        if (CApplication.user != null) {
            userId = CApplication.user.getId();
        }
        // The first load asks for page 0 and sends an empty user id when nobody is logged in.
        getTodayIndu(userId, pageNum, pageSize);
    }

    /**
     * The final parameters are captured by the task; inside it pageNum means the requested page,
     * not the field.
     */
    private void getTodayIndu(final String userId, final int pageNum, final int pageSize) {
        AsyncTask<Object, Void, Object> get = new AsyncTask<Object, Void, Object>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showpDialog("正在加载...");
            }

            @Override
            protected Object doInBackground(Object... arg0) {
                try {
                    String siteId = "";
                    if (cApplication.siteId != null) {
                        siteId = cApplication.siteId;
                    } else {
                        siteId = "";
                    }
                    obj = new ToyInduService().getToyIndu(siteId, userId, pageNum, pageSize);
                    List<SpecWares> list = (List<SpecWares>) obj[0];
                    // Any non-empty page counts as SUCCESS, and an empty or null list counts as
                    // FAILURE. An exception returns its message, which can be null; in that case
                    // every branch below is skipped except the adapter refresh.
                    if (list != null && list.size() > 0) {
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
                // 取消dialog
                dismisspDialog();
                // The footer spinner is reset before the result is checked, and the adapter after
                // it, so both also run on failure or error. A page that did not load is asked for
                // again on the next pull.
                m_prvPullTo.onFooterRefreshComplete();
                if (!"SUCCESS".equals(result)) {
                    // Example: a pull from page 0 sets the field to 1. If page 1 comes back
                    // FAILURE, the field becomes 1 - 1 = 0, so the next pull asks for page 1
                    // again.
                    TodayInduAcitivity.this.pageNum = pageNum - 1;
                }
                if (result != null) {
                    if (result.equals("SUCCESS")) {
                        if (!isCancelled()) {
                            cartCount = (String) obj[1];
                            m_imgTitle = (HomeImg) obj[2];
                            List<SpecWares> list= (List<SpecWares>) obj[0];
                            if (list != null && list.size() > 0) {
                                // Pages are appended, so the list grows with each successful pull.
                                m_swLists.addAll(list);
                            }
                            // 按特惠集合重建商品集合，保持下标一致
                            m_wLists.clear();
                            for (int i = 0; i < m_swLists.size(); i++) {
                                    m_wLists.add(m_swLists.get(i).getWare());
                            }

                            if (m_imgTitle != null) {
                                Picasso.with(TodayInduAcitivity.this).load(m_imgTitle.getObjectShow()).into(m_ivTitle);
                            } else {
                                m_ivTitle.setBackgroundResource(R.drawable.loading1);
                            }
                        }
                    } else if ("FAILURE".equals(String.valueOf(result))) {
                        // FAILURE with rows already shown means the end has been reached. With no
                        // rows it means there is nothing to show, and the inline message is set.
                        if (m_swLists.size() > 0) {
                            list_message.setText("");
                            showShortToast("没有更多了！");
                        } else {
                            list_message.setText("暂无数据");
                            showShortToast("暂无数据");
                        }
                    } else {
                        // Any other string is the exception message from doInBackground.
                        showShortToast(String.valueOf(result));
                    }
                }
                m_tcAdapter.notifyDataSetChanged();
            }
        };
        putAsyncTask(get);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_footimg:
                // Taps on the banner before it has loaded are ignored.
                if (m_imgTitle == null) {
                    break;
                }
                String bizId = m_imgTitle.getBusinessId();
                String buytype = m_imgTitle.getBuyType();
                Bundle bundle = new Bundle();
                bundle.putString("bizId", bizId);
                // Buy types "10", "20" and "30" open three different screens, and "40" only shows
                // a toast. Any other value does nothing.
                if ("10".equals(buytype)) {
                    gotoActivity(TodayInduAcitivity.this, TradingCardDetailActivity.class, bundle);
                } else if ("20".equals(buytype)) {
                    gotoActivity(TodayInduAcitivity.this, SubscribeMarkActivity.class, bundle);
                } else if ("30".equals(buytype)) {
                    gotoActivity(TodayInduAcitivity.this, DealSubscribeMarkActivity.class, bundle);
                } else if ("40".equals(buytype)) {
                    showShortToast("该店铺暂无商品，不可查看！");
                }
                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }

    // 特惠的点击事件
    View.OnClickListener qgOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (CApplication.user == null) {
                showShortToast("请先登录");
            } else {
                // The tag is turned into an index into m_swLists through hashCode; for an Integer
                // tag this is the int value itself.
                int tag = v.getTag().hashCode();
                String wareId = m_swLists.get(tag).getWareId();
                Bundle bundle = new Bundle();
                bundle.putString("wareId", wareId);
                bundle.putString("activityType", "specWare");
                gotoActivity(TodayInduAcitivity.this, QiangGouClickActivity.class, bundle);
            }
        }
    };


    // 选择商品时跳到商品详情
    AdapterView.OnItemClickListener Itemlistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
            WareList ware = (WareList) parent.getItemAtPosition(position);
            String wId = ware.getId();
            String userId;
            if (CApplication.user != null) {
                userId = CApplication.user.getId();
            } else {
                userId = "";
            }
            Bundle bundle = new Bundle();
            bundle.putString("wId", wId);
            bundle.putString("userId", userId);

            if (ware.getBusiness() != null) {
                bundle.putString("buyType", ware.getBusiness().getBuyType());
            }
            // cartCount comes from obj[1] of the last successful load and is parsed to an int
            // here.
            bundle.putInt("cartNum", Integer.valueOf(cartCount));
            bundle.putString("code", ware.getCode());
            bundle.putString("activity", "TodayInduAcitivity");
            gotoActivity(TodayInduAcitivity.this, ProductDetailActivity.class, bundle);
        }
    };

    // 上拉加载
    PullToRefreshView.OnFooterRefreshListener footerRefreshListener = new PullToRefreshView.OnFooterRefreshListener() {
        @Override
        public void onFooterRefresh(PullToRefreshView view) {
            // pageNum is advanced before the request and stepped back if that page comes back
            // empty or fails.
            pageNum++;
            String userId = null;
            if (CApplication.user != null) {
                userId = CApplication.user.getId();
            }
            getTodayIndu(userId, pageNum, pageSize);
        }
    };
}
