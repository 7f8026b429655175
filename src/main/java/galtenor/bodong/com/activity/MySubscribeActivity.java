/*
 * Lists the signed-in user's subscription entries one page at a time, filtered by whichever of
 * four status buttons is selected. onCreate runs initViews, initEvents and initDatas in that
 * order, so the views exist before the listeners and adapter are attached, and the adapter exists
 * before the first page arrives. getSubscribe fetches a page on a background task and appends it
 * to m_sbLists, which the adapter displays. Status clicks reset pageNum and empty the list before
 * fetching, while footer pull-to-refresh moves to the next page. Cancel and delete actions from
 * list rows go through setSubscribe, which reloads from page 0 when it succeeds.
 */
package galtenor.bodong.com.activity;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.adapter.MySubscribeAdapter;
import galtenor.bodong.com.base.BaseActivity;
import galtenor.bodong.com.base.CApplication;
import galtenor.bodong.com.entiy.CUser;
import galtenor.bodong.com.entiy.SubscribeEntity;
import galtenor.bodong.com.service.MySubscribeService;
import galtenor.bodong.com.view.PullToRefreshView;

public class MySubscribeActivity extends BaseActivity {
    /**
     * Taken from CApplication.user in initViews; when it is null both background tasks return
     * FAILURE without calling the service.
     */
    CUser cuser;
    /**
     * These status values are sent to the service as Type; OVERHANG is 3, and no constant here
     * takes the value 2.
     */
    public static int OBLIGATION = 0;
    public static int RECEIVING = 1;
    public static int OVERHANG = 3;
    public static int COMPLETED = 4;
    /**
     * Static, so it is shared by every instance and outlives the activity; initViews resets it to
     * OBLIGATION through setType, and doInBackground reads it when it builds the request.
     */
    public static int Type = OBLIGATION;

    private View icd_title;
    private ImageView imgv_back;
    private Button m_btnObligation;
    private Button m_btnOverhang;
    private Button m_btnReceiving;
    private Button m_btnCompleted;
    private PullToRefreshView prv_layout;

    /**
     * Zero-based; a load of page 0 also scrolls the list back to its first row.
     */
    private int pageNum = 0; // 当前页
    private int pageSize = 10; // 每页返回的数量
    private ListView m_lvSubscribe;
    /**
     * The same list object is handed to the adapter, so rows appear only after
     * notifyDataSetChanged; it is changed in click handlers and onPostExecute, both of which run
     * on the UI thread.
     */
    private List<SubscribeEntity> m_sbLists = new ArrayList<SubscribeEntity>();
    private MySubscribeAdapter m_adapterSubscribe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_subscribe);
        initViews();
        initEvents();
        initDatas();
    }

    @Override
    protected void initViews() {
        icd_title = findViewById(R.id.icd_title);
        icd_title.setBackgroundColor(getResources().getColor(
                R.color.title_nother_color));
        ((TextView) icd_title.findViewById(R.id.txt_title)).setText("我的预约");
        ((TextView) icd_title.findViewById(R.id.txt_title)).setTextColor(getResources()
                .getColor(R.color.my_name_color));
        imgv_back = (ImageView) icd_title.findViewById(R.id.img_back);
        imgv_back.setImageResource(R.drawable.go_intent_color);

        m_btnObligation = (Button) findViewById(R.id.btn_obligation);
        m_btnOverhang = (Button) findViewById(R.id.btn_overhang);
        m_btnReceiving = (Button) findViewById(R.id.btn_receiving);
        m_btnCompleted = (Button) findViewById(R.id.btn_completed);
        cuser = CApplication.user;
        // This must come after the four buttons are found, because setType recolors them.
        setType(OBLIGATION);
        prv_layout = (PullToRefreshView) findViewById(R.id.prv_layout);
        m_lvSubscribe = (ListView) findViewById(R.id.lv_subscribe);
    }

    @Override
    protected void initEvents() {
        icd_title.findViewById(R.id.ll_back).setOnClickListener(listener);
        m_btnObligation.setOnClickListener(listener);
        m_btnOverhang.setOnClickListener(listener);
        m_btnReceiving.setOnClickListener(listener);
        m_btnCompleted.setOnClickListener(listener);
        m_lvSubscribe.setOnItemClickListener(Itemlistener);
        prv_layout.setOnFooterRefreshListener(footerRefreshListener);

        // Built here rather than in initDatas because getSubscribe's onPostExecute calls
        // notifyDataSetChanged on it.
        m_adapterSubscribe = new MySubscribeAdapter(MySubscribeActivity.this,
                m_sbLists);
        m_adapterSubscribe.setOnClick(new MySubscribeAdapter.OnClick() {

            @Override
            public void evaluate(int tag) {
                // tag is the row position in m_sbLists.
                String id = m_sbLists.get(tag).getId();
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                gotoActivity(MySubscribeActivity.this, MySubscribeEvaluateActivity.class, bundle);
            }

            @Override
            public void delete(int tag) {
                // 2 means delete and 1 means cancel, matching the type codes of setSubscribe.
                setSubscribe(m_sbLists.get(tag).getId(), 2, tag);
            }

            @Override
            public void cancel(int tag) {
                setSubscribe(m_sbLists.get(tag).getId(), 1, tag);
            }
        });
        m_lvSubscribe.setAdapter(m_adapterSubscribe);
    }

    @Override
    protected void initDatas() {
        // T = 0 is a plain load, so it shows the loading dialog and no success toast.
        getSubscribe(pageSize, pageNum, 0);
    }

    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_back: // 返回
                    finish();
                    break;
                case R.id.btn_obligation:
                    setType(OBLIGATION);
                    // Resetting the page and emptying the list keep rows from the previous status
                    // out of the new result; the view is not refreshed until the fetch completes.
                    pageNum = 0;
                    m_sbLists.clear();
                    getSubscribe(pageSize, pageNum, 0);
                    break;
                case R.id.btn_overhang:
                    setType(OVERHANG);
                    pageNum = 0;
                    m_sbLists.clear();
                    getSubscribe(pageSize, pageNum, 0);
                    break;
                case R.id.btn_receiving:
                    setType(RECEIVING);
                    pageNum = 0;
                    m_sbLists.clear();
                    getSubscribe(pageSize, pageNum, 0);
                    break;
                case R.id.btn_completed:
                    setType(COMPLETED);
                    pageNum = 0;
                    m_sbLists.clear();
                    getSubscribe(pageSize, pageNum, 0);
                    break;
            }
        }
    };

    AdapterView.OnItemClickListener Itemlistener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int poistion,
                                long arg3) {
            // The clicked position is used directly as the index into m_sbLists.
            String id = m_sbLists.get(poistion).getId();
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            gotoActivity(MySubscribeActivity.this, MySubscribeDetailsActivity.class, bundle);
        }
    };

    PullToRefreshView.OnFooterRefreshListener footerRefreshListener = new PullToRefreshView.OnFooterRefreshListener() {

        @Override
        public void onFooterRefresh(PullToRefreshView view) {
            // The field is advanced before the call, and getSubscribe receives the new value as
            // its parameter.
            pageNum += 1;
            getSubscribe(pageSize, pageNum, 0);
        }
    };


    // T: 0 普通加载，1 取消后刷新，2 删除后刷新
    private void getSubscribe(final int pageSize, final int pageNum, final int T) {
        // The pageNum and pageSize used inside this task are the final parameters, which hide the
        // fields of the same names.
        putAsyncTask(new AsyncTask<Object, Void, Object>() {
            // the page goes into the shown list on the UI thread
            List<SubscribeEntity> page;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Reloads after a cancel or delete (T 1 or 2) skip this dialog, because
                // setSubscribe's dialog is still showing.
                if (T == 0) {
                    showpDialog("正在加载中 . . .  ");
                }
            }

            @Override
            protected Object doInBackground(Object... arg0) {
                String result = null;
                try {
                    if (null != cuser) {
                        MySubscribeService mBase = new MySubscribeService();
                        List<SubscribeEntity> list_add = mBase.getSubscribe(
                                cuser.getId(), Type, pageSize, pageNum);
                        // A null or empty page counts as FAILURE, which the user sees as a "no
                        // more" toast.
                        if (list_add != null && list_add.size() > 0) {
                            page = list_add;
                            result = "SUCCESS";
                        } else {
                            result = "FAILURE";
                        }
                    } else {
                        result = "FAILURE";
                    }
                } catch (Exception e) {
                    // If the exception has no message, result becomes null, and onPostExecute then
                    // skips both the toasts and the list refresh.
                    result = e.getMessage();
                }
                return result;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // This runs on every outcome and also closes a dialog left open by setSubscribe.
                dismisspDialog();
                // This ends the footer spinner even when nothing was loaded, while pageNum keeps
                // its advanced value.
                prv_layout.onFooterRefreshComplete();
                if (page != null) {
                    m_sbLists.addAll(page);
                }
                if (result != null) {
                    if (result.equals("SUCCESS")) {
                        if (T == 1) {
                            showShortToast("取消成功！");
                        } else if (T == 2) {
                            showShortToast("删除成功！");
                        }
                    } else if ("FAILURE".equals(String.valueOf(result))) {
                        showShortToast("没有更多了！");
                    } else {
                        showShortToast(String.valueOf(result));
                    }
                    m_adapterSubscribe.notifyDataSetChanged();
                    // This refers to the parameter; for example, a reload after a delete passes 0,
                    // so the list jumps back to the top.
                    if (pageNum == 0) {
                        m_lvSubscribe.setSelection(0); // 滑动条指向第一个数据
                    }
                }
            }
        });
    }

    // type: 1 取消，2 删除
    private void setSubscribe(final String id, final int type, final int tag) {
        // Runs the cancel (type 1) or delete (type 2) request for one entry, and on success
        // reloads the first page of the current status.
        putAsyncTask(new AsyncTask<Object, Void, Object>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (type == 1) {
                    showpDialog("正在取消中 . . .  ");
                } else if (type == 2) {
                    showpDialog("正在删除中 . . .  ");
                }
            }

            @Override
            protected Object doInBackground(Object... params) {
                String result = null;
                try {
                    if (null != cuser) {
                        MySubscribeService mBase = new MySubscribeService();
                        String flag = mBase.setSubscribe(id, type);
                        // Only the string "200" counts as success. A null flag throws inside the
                        // try, so it goes down the exception path.
                        if (flag.equals("200")) {
                            result = "SUCCESS";
                        } else {
                            result = "FAILURE";
                        }
                    } else {
                        result = "FAILURE";
                    }
                } catch (Exception e) {
                    result = e.getMessage();
                }
                return result;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // 获取数据后更新UI显示消息内容
                prv_layout.onFooterRefreshComplete();
                if (result != null) {
                    if (result.equals("SUCCESS")) {
                        // The dialog stays open here; the reload passes type as T, so its
                        // onPostExecute closes the dialog and shows the cancel or delete success
                        // toast.
                        pageNum = 0;
                        m_sbLists.clear();
                        getSubscribe(pageSize, pageNum, type);
                    } else if ("FAILURE".equals(String.valueOf(result))) {
                        // The failure branches close the dialog themselves because no reload
                        // follows.
                        dismisspDialog();
                        if (type == 1) {
                            showShortToast("取消失败！");
                        } else if (type == 2) {
                            showShortToast("删除失败！");
                        }
                    } else {
                        dismisspDialog();
                        showShortToast(String.valueOf(result));
                    }
                } else {
                    dismisspDialog();
                }
            }
        });
    }

    /**
     * Every button is first set back to the default color so that only the matching one is
     * highlighted; a value matching no constant leaves all four in the default color.
     */
    private void setType(int type) {
        Type = type;
        Resources resource = (Resources) getBaseContext().getResources();
        m_btnObligation.setTextColor(resource.getColorStateList(R.color.my_name_color));
        m_btnOverhang.setTextColor(resource.getColorStateList(R.color.my_name_color));
        m_btnReceiving.setTextColor(resource.getColorStateList(R.color.my_name_color));
        m_btnCompleted.setTextColor(resource.getColorStateList(R.color.my_name_color));
        if (type == OBLIGATION) {
            m_btnObligation.setTextColor(resource.getColorStateList(R.color.order_btn_color));
        } else if (type == OVERHANG) {
            m_btnOverhang.setTextColor(resource.getColorStateList(R.color.order_btn_color));
        } else if (type == RECEIVING) {
            m_btnReceiving.setTextColor(resource.getColorStateList(R.color.order_btn_color));
        } else if (type == COMPLETED) {
            m_btnCompleted.setTextColor(resource.getColorStateList(R.color.order_btn_color));
        }
    }
}
