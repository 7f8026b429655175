/*
 * Searches goods by keyword and shows the results page by page in a pull-to-refresh list, with an
 * add-to-cart button per row and a tap-through to product details. onCreate must run initViews,
 * initEvents and initDatas in that order, because the listeners and the adapter need the found
 * views, and initDatas starts the first search using the "search" extra from the intent. Every
 * search goes through getlistsearch, whose task appends the fetched page to wareLists, the list
 * the adapter shows. The button and the header pull clear that list first, while the footer pull
 * only raises pageNum. cartCount is shared: the search and add-to-cart tasks update it, and item
 * taps pass it on.
 */
package galtenor.bodong.com.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.adapter.SearchAdapter;
import galtenor.bodong.com.base.BaseActivity;
import galtenor.bodong.com.base.CApplication;
import galtenor.bodong.com.entiy.WareList;
import galtenor.bodong.com.service.CartService;
import galtenor.bodong.com.service.SearchService;
import galtenor.bodong.com.view.PullToRefreshView;

/**
 * 功能描述：搜索界面
 */

public class SearchActivity extends BaseActivity {
    // 搜索输入框
    private EditText et_search;
    //搜索按钮
    private Button btn_search;
    private ListView lv_search;
    private LinearLayout ll_title_back;
    private PullToRefreshView ptrlv_search;
    private String userId;
    /**
     * Zero-based page index sent to the service. Every new search and every header pull resets it
     * to 0, and each footer pull raises it by one.
     */
    private int pageNum = 0;
    private int pageSize = 10;
    /**
     * Accumulated rows backing searchAdapter; each fetched page is appended here on the UI thread.
     */
    private List<WareList> wareLists = new ArrayList<WareList>();
    /**
     * The page last returned by the service, assigned in the background task even when it is
     * empty. The footer listener compares its size to pageSize to decide whether another page can
     * exist.
     */
    private List<WareList> wareList = new ArrayList<WareList>();
    private String edsearch = null;
    /**
     * Cart item count from the last successful search or add-to-cart. It is sent to product
     * details as "cartNum" only for a logged-in user.
     */
    private int cartCount = 0;
    //搜索适配器
    private SearchAdapter searchAdapter;
    /**
     * Set to the instance being created in onCreate; the shown code never clears it.
     */
    public static SearchActivity searchActivity = null;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        searchActivity = this;
        initViews();
        initEvents();
        initDatas();
    }

    @Override
    protected void initViews() {
        // 标题栏回退
        ll_title_back = (LinearLayout) findViewById(R.id.ll_title_back);
        // 输入框
        et_search = (EditText) findViewById(R.id.et_search);
        // 搜索按钮
        btn_search = (Button) findViewById(R.id.btn_search);
        // 下拉加载
        ptrlv_search = (PullToRefreshView) findViewById(R.id.ptrlv_search);
        //搜索结果列表
        lv_search = (ListView) findViewById(R.id.lv_search);
    }

    @Override
    protected void initEvents() {
        ll_title_back.setOnClickListener(listener);
        btn_search.setOnClickListener(listener);
        // 显示加载全部
        ptrlv_search.setOnHeaderRefreshListener(headerRefreshListener);
        // 加载更多
        ptrlv_search.setOnFooterRefreshListener(footerRefreshListener);
        lv_search.setOnItemClickListener(itemlistener);
    }

    @Override
    protected void initDatas() {
        // The adapter is given wareLists itself, so later clear and addAll calls appear after
        // notifyDataSetChanged. pviewOnclick handles the rows' cart buttons.
        searchAdapter = new SearchAdapter(this, wareLists, pviewOnclick);
        lv_search.setAdapter(searchAdapter);
        bundle = getIntent().getExtras();
        edsearch = bundle.getString("search");
        pageNum = 0;
        //获取当前用户是否登录
        if (CApplication.user != null) {
            userId = CApplication.user.getId();
        } else {
            // A guest is sent to the search service as an empty userId.
            userId = "";
        }
        //加载参参数后的数据
        getlistsearch(edsearch, pageNum);
    }

    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_title_back:
                    finish();
                    break;
                case R.id.btn_search:

                    // The old results are cleared and redrawn before the input is checked, so
                    // pressing with an empty query still empties the list.
                    wareLists.clear();
                    searchAdapter.notifyDataSetChanged();
                    edsearch = et_search.getText().toString();
                    if (edsearch == null || "".equals(edsearch)) {
                        showCustomButtomToast("请输入你要搜索的商品");
                    } else {
                        pageNum = 0;
                        getlistsearch(edsearch, pageNum);
                    }
                    // The input is cleared after every press, whether or not a search started; the
                    // query lives on in edsearch for paging.
                    et_search.setText("");
            }
        }
    };

    /**
     * 加载全部
     */
    PullToRefreshView.OnHeaderRefreshListener headerRefreshListener = new PullToRefreshView.OnHeaderRefreshListener() {

        @Override
        public void onHeaderRefresh(PullToRefreshView view) {
            // Reloads from page 0 with the current query. All accumulated rows are dropped first,
            // so page 0 is not appended a second time.
            pageNum = 0;
            pageSize = 10;
            wareLists.clear();
            getlistsearch(edsearch, pageNum);
        }
    };

    /**
     * 加载更多
     */
    PullToRefreshView.OnFooterRefreshListener footerRefreshListener = new PullToRefreshView.OnFooterRefreshListener() {

        // Example: with pageSize 10, a last page of 7 rows ends paging with the toast, while a
        // full page of 10 moves pageNum from 0 to 1 and fetches again. An empty fetch also leaves
        // a size below 10.
        @Override
        public void onFooterRefresh(PullToRefreshView view) {
            //当加载数小于每页显示的条数时则为没有更多了
            if (wareList.size() < pageSize) {
                showCustomButtomToast("没有更多了");
                ptrlv_search.onFooterRefreshComplete();
            } else {
                pageNum += 1;
                pageSize = 10;
                getlistsearch(edsearch, pageNum);
            }
        }
    };

    /**
     * 功能描述：搜索数据
     *
     * @param name
     * @param pageNum
     */
    private void getlistsearch(final String name, final int pageNum) {

        putAsyncTask(new AsyncTask<Object, Void, Object>() {
            // the page goes into the shown list on the UI thread
            List<WareList> page;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showpDialog("商品搜索中...");
            }

            @Override
            protected Object doInBackground(Object... params) {
                // The result string drives onPostExecute: "success", "failure" for a null or empty
                // page, or the exception message.
                String s = null;
                try {
                    //获取搜索参数后的数据
                    Object[] objmsg = new SearchService().getWareList
                            (userId, name, pageNum, pageSize);
                    wareList = (List<WareList>) objmsg[0];
                    if (wareList != null && wareList.size() > 0) {
                        // page is set before the cart count is parsed. If Integer.valueOf throws,
                        // the rows are still appended and the exception message is shown as a
                        // toast.
                        page = wareList;
                        String cartnum = (String) (objmsg[1]);
                        cartCount = Integer.valueOf(cartnum);
                        s = "success";
                    } else {
                        s = "failure";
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
                // page stays null on an empty or failed fetch, so nothing is appended and the list
                // keeps its current rows.
                if (page != null) {
                    wareLists.addAll(page);
                }
                searchAdapter.notifyDataSetChanged();
                // Both indicators are completed whichever pull, or the button, started the load.
                ptrlv_search.onHeaderRefreshComplete();
                ptrlv_search.onFooterRefreshComplete();
                // "success" shows nothing. A null result, from an exception without a message,
                // also shows nothing.
                if (result != null) {
                    if (!"success".equals(String.valueOf(result))) {
                        if ("failure".equals(String.valueOf(result))) {
                            showCustomButtomToast("暂无数据");
                        } else {
                            showCustomButtomToast(String.valueOf(result));
                        }
                    }
                }
            }
        });
    }

    AdapterView.OnItemClickListener itemlistener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Bundle bundle = new Bundle();
            WareList wareList = wareLists.get(position);
            String wId = wareLists.get(position).getId();
            //判断当前用户是否登录，从而决定是否传递购物车数量
            if (CApplication.user != null) {
                // userId is refreshed from the current login, since the user may have logged in or
                // out after initDatas ran.
                userId = CApplication.user.getId();
                bundle.putInt("cartNum", cartCount);
            } else {
                userId = "";
            }
            //商品id
            bundle.putString("wId", wId);
            //用户id
            bundle.putString("userId", userId);
            //上一个页面为
            bundle.putString("activity", "SearchActivity");

            bundle.putString("buyType", wareLists.get(position).getBusiness().getBuyType());
            //商品编码
            bundle.putString("code", wareList.getCode());
            gotoActivity(SearchActivity.this, ProductDetailActivity.class, bundle);
        }
    };
    /**
     * 购物车点击事件
     */
    View.OnClickListener pviewOnclick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // The row view's tag must be an Integer position into wareLists; any other tag type
            // makes this cast throw.
            int position = (Integer) view.getTag();
            WareList ware = wareLists.get(position);
            String wareId = ware.getId();
            // A guest only sees a toast asking them to log in, and no request is sent.
            if (CApplication.user != null) {
                AddCart(CApplication.user.getId(), wareId);
            } else {
                showCustomButtomToast("请你先登录后方可立即购买！");
            }
        }
    };

    /**
     * 功能描述：购物车添加数据
     *
     * @param userId
     * @param wareId
     */
    private void AddCart(final String userId, final String wareId) {

        putAsyncTask(new AsyncTask<Object, Void, Object>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showpDialog("正在添加购物车...");
            }

            @Override
            protected Object doInBackground(Object... params) {
                String s = null;
                try {
                    // Adds one unit ("1") of the goods to this user's cart.
                    Object[] objdata = new CartService().AddCart(userId, wareId, "1");
                    String status = (String) objdata[0];
                    // Only the exact upper-case status "SUCCESS" counts. objdata[1] is then cast
                    // to Integer, unlike the String count in the search response.
                    if ("SUCCESS".equals(status)) {
                        cartCount = (Integer) objdata[1];
                        s = "SUCCESS";
                    } else {
                        s = "failure";
                    }
                } catch (Exception e) {
                    s = e.getMessage();
                }
                return s;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // The list is redrawn whatever the outcome.
                dismisspDialog();
                // 通知适配器更新数据
                searchAdapter.notifyDataSetChanged();
                if (result != null) {
                    // Any result other than "SUCCESS" or "failure" is an exception message and is
                    // shown after a prefix; a null result shows no toast.
                    if ("SUCCESS".equals(String.valueOf(result))) {
                        showCustomToast("添加购物车成功");
                    } else if ("failure".equals(String.valueOf(result))) {
                        showCustomToast("添加购物车失败");
                    } else {
                        showCustomToast("数据操作" + result);
                    }
                }
            }
        });
    }
}
