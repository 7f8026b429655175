/*
 * Searches businesses by name within the category, site and "tese" filter passed in the intent
 * extras, and lists them with footer-pull paging. Pressing search reads the extras again, clears
 * m_bsLists, resets pageNum to 0 and calls getCTradingCard. Each footer pull calls it again with
 * the next page and the same saved filters. The task appends every non-empty page to m_bsLists,
 * which the adapter created in initEvents displays. Tapping a row opens one of three detail
 * screens, chosen by the business's buy type, but only when its sale status is "10".
 */
package galtenor.bodong.com.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.adapter.TradingCardAdapter;
import galtenor.bodong.com.base.BaseActivity;
import galtenor.bodong.com.entiy.BusinessList;
import galtenor.bodong.com.entiy.TradingCardEntity;
import galtenor.bodong.com.service.BusinessService;
import galtenor.bodong.com.view.PullToRefreshView;

/**
 * 发现界面：业务申请
 */
public class SeekActivity extends BaseActivity {
    /**
     * 查找到的业务
     */
    private TradingCardEntity tcEntity;
    /*
     *加载更多数据
     */
    private PullToRefreshView m_prvPullTo;
    /**
     * The search box is the view with id tv_title inside the title bar include.
     */
    private EditText m_etSeekData;
    /*
     * List集合
     */
    private ListView m_lvSeek;
    private TradingCardAdapter mTradingCardAdapter;
    /**
     * Backing list of the adapter; each new search clears it and each loaded page extends it.
     */
    List<BusinessList> m_bsLists = new ArrayList<BusinessList>();
    /*
     *分页参数
     */
    private int pageNum = 0;
    private int pageSize = 10;
    // 设置显示内容
    private View icd_title;
    private ImageView img_back;
    //搜索请求内容
    private String search;
    //接受所需要的参数
    private Bundle bundle;
    private String categoryid;
    /**
     * Filter values copied from the intent extras on each search press. They stay null until the
     * first press, and footer pulls reuse them.
     */
    public String sitename;
    private String tese;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seek);
        // 初始化控件
        initViews();
        // 初始化控件监听
        initEvents();
        // 初始化数据
        initDatas();
    }

    /**
     * 初始化页面布局
     */
    @Override
    protected void initViews() {
        icd_title = findViewById(R.id.icd_title);
        icd_title.setBackgroundColor(getResources().getColor(R.color.title_nother_color));
        img_back = (ImageView) icd_title.findViewById(R.id.img_back);
        img_back.setImageResource(R.drawable.go_intent_color);
        // 上/下拉刷新
        m_prvPullTo = (PullToRefreshView) findViewById(R.id.prv_seek);
        //发现数据 m_etSeekData
        m_etSeekData = (EditText) icd_title.findViewById(R.id.tv_title);
        //List列表
        m_lvSeek = (ListView) findViewById(R.id.lv_seek);
    }

    /**
     * 控件事件监听
     */
    @Override
    protected void initEvents() {
        ((LinearLayout) icd_title.findViewById(R.id.ll_back)).setOnClickListener(Listener);
        // 搜索按钮监听
        ((Button) icd_title.findViewById(R.id.btn_search)).setOnClickListener(Listener);
        // 加载更多
        m_prvPullTo.setOnFooterRefreshListener(footerRefreshListener);
        // The adapter is bound here, so it exists before initDatas runs and before any search.
        mTradingCardAdapter = new TradingCardAdapter(this, m_bsLists);
        m_lvSeek.setAdapter(mTradingCardAdapter);
    }

    /**
     * 列表点击事件监听
     */
    @Override
    protected void initDatas() {
        m_lvSeek.setOnItemClickListener(Itemlistener);
    }

    AdapterView.OnItemClickListener Itemlistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long arg3) {
            // The row is taken through the adapter view rather than by indexing m_bsLists. Only
            // sale status "10" continues; any other value, including null, shows the resting
            // toast.
            BusinessList biz = (BusinessList) parent.getItemAtPosition(position);
            //判断商家为营业状态还是休息状态
            if ("10".equals(biz.getSaleStatus())) {
                //判断当前商家的购买方式
                String buytype = biz.getBuyType();
                // The buy type picks the screen: "10" opens TradingCardDetailActivity, "20"
                // SubscribeMarkActivity and "30" DealSubscribeMarkActivity, each with the business
                // id as "bizId". "40" shows a no-goods toast, and any other value does nothing.
                if ("10".equals(buytype)) {
                    String bizId = biz.getId();
                    Bundle bundle = new Bundle();
                    bundle.putString("bizId", bizId);
                    gotoActivity(SeekActivity.this, TradingCardDetailActivity.class, bundle);
                } else if ("20".equals(buytype)) {
                    String bizId = biz.getId();
                    Bundle bundle = new Bundle();
                    bundle.putString("bizId", bizId);
                    gotoActivity(SeekActivity.this, SubscribeMarkActivity.class, bundle);
                } else if ("30".equals(buytype)) {
                    String bizId = biz.getId();
                    Bundle bundle = new Bundle();
                    bundle.putString("bizId", bizId);
                    gotoActivity(SeekActivity.this, DealSubscribeMarkActivity.class, bundle);
                } else if ("40".equals(buytype)) {
                    showShortToast("该店铺没有商品！");
                }
            } else {
                showShortToast("店铺正在休息中");
            }
        }
    };


    /**
     * 控件点击事件监听
     */
    View.OnClickListener Listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_back:
                    finish();
                    break;
                case R.id.btn_search:
                    // trim() makes a query of only spaces count as empty, so it starts no search.
                    search = m_etSeekData.getText().toString().trim();
                    if (search == null || "".equals(search)) {
                        showShortToast("请输入搜索内容");
                    } else {
                        // Extras are read again on every press, so the filters always follow the
                        // launching intent.
                        bundle = getIntent().getExtras();
                        if (bundle != null) {
                            categoryid = bundle.getString("categoryId");
                            sitename = bundle.getString("sitename");
                            tese = bundle.getString("tese");
                        } else if (cApplication.sitename != null) {
                            // Without extras, categoryid becomes an empty string only when
                            // cApplication.sitename is non-null. sitename and tese keep their
                            // earlier values, which are null on a first search.
                            categoryid = "";
                        }
                        m_bsLists.clear();
                        pageNum = 0;
                        getCTradingCard(sitename, pageNum, pageSize, categoryid, search);
                    }
                    break;
            }
        }
    };
    /**
     * 加载更多中
     * <p/>
     * 重写 OnFooterRefreshListener接口，加载下一页数据
     */
    PullToRefreshView.OnFooterRefreshListener footerRefreshListener = new PullToRefreshView.OnFooterRefreshListener() {
        @Override
        public void onFooterRefresh(PullToRefreshView view) {
            // Each pull asks for the next page with the last query and filters. An empty page then
            // shows the "没有更多了！" toast.
            pageNum += 1;
            getCTradingCard(sitename, pageNum, pageSize, categoryid, search);
        }
    };

    /**
     * 业务申请页面搜索
     *
     * @param sname
     * @param pageNum
     * @param pageSize
     * @param categoryid
     * @param bizName
     */
    public void getCTradingCard(final String sname,
                                final int pageNum, final int pageSize, final String categoryid,
                                final String bizName) {
        putAsyncTask(new AsyncTask<Object, Void, Object>() {
            // the page goes into the shown list on the UI thread
            List<BusinessList> page;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showpDialog("正在加载...");
            }

            @Override
            protected Object doInBackground(Object... obj) {
                String s = null;
                try {
                    // tese is read from the field, not passed as a parameter, and the returned
                    // entity is kept in tcEntity.
                    tcEntity = new BusinessService().getFindBusiness(categoryid,
                            sname, pageNum, pageSize, bizName, tese);
                    List<BusinessList> list = tcEntity.getBusinessList();
                    // A null or empty business list gives "FAILURE", and an exception gives its
                    // message.
                    if (list != null && list.size() > 0) {
                        page = list;
                        s = "SUCCESS";
                    } else {
                        s = "FAILURE";
                    }
                } catch (Exception e) {
                    s = e.getMessage();
                }
                return s;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                dismisspDialog();
                // page is set only for a non-empty list, so a failure appends nothing.
                if (page != null) {
                    m_bsLists.addAll(page);
                }
                // Footer completion and the adapter refresh sit inside this check, so they run
                // only for a non-null result. "SUCCESS" itself shows no toast.
                if (result != null) {
                    if (!result.equals("SUCCESS")) {
                        if ("FAILURE".equals(String.valueOf(result))) {
                            showShortToast("没有更多了！");
                        } else {
                            showShortToast(String.valueOf(result));
                        }
                    }
                    m_prvPullTo.onFooterRefreshComplete();
                    mTradingCardAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
