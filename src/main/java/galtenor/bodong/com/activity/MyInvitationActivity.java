/*
 * Shows the signed-in user's own posts in a paged pull-to-refresh list. The title bar has a back
 * button and a button that opens the add-post screen. Every resume reloads page 0, and pulling up
 * the footer loads the next page. Tapping a row opens its detail screen with the post id. Loads
 * and deletions run as background tasks through InvitationService, and their results are written
 * into listInvits on the UI thread. The flag field links the two: clearing it before a load makes
 * that load replace the list instead of appending to it.
 */
package galtenor.bodong.com.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.adapter.MyInvitationAdapter;
import galtenor.bodong.com.base.BaseActivity;
import galtenor.bodong.com.base.CApplication;
import galtenor.bodong.com.entiy.Invitation;
import galtenor.bodong.com.service.InvitationService;
import galtenor.bodong.com.view.PullToRefreshView;

public class MyInvitationActivity extends BaseActivity {

    private ListView lv_my_invitation;
    private PullToRefreshView prv_layout;
    /**
     * Handed to the adapter in initEvents; loads and deletions change it only on the UI thread and
     * then call notifyDataSetChanged.
     */
    private List<Invitation> listInvits = new ArrayList<Invitation>();


    /**
     * Zero-based index of the last requested page; initDatas and a successful delete reset it to
     * 0, and each footer pull raises it by one.
     */
    private int pageNum = 0;
    private View icd_title;
    private ImageView imgv_news;
    private ImageView imgv_back;
    private MyInvitationAdapter invitationAdapter;
    private String userId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_invitation);

        initViews();
        initEvents();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading here rather than in onCreate means that coming back from the add-post or detail
        // screen shows the list as it now stands.
        initDatas();
    }

    @Override
    protected void initViews() {
        icd_title = findViewById(R.id.icd_title);
        icd_title.setBackgroundColor(getResources().getColor(R.color.title_nother_color));
        ((TextView) icd_title.findViewById(R.id.txt_title)).setText("我的帖子");
        ((TextView) icd_title.findViewById(R.id.txt_title)).setTextColor(getResources().getColor(R.color.my_name_color));

        imgv_back = (ImageView) icd_title.findViewById(R.id.img_back);
        imgv_news = (ImageView) icd_title.findViewById(R.id.img_right);
        imgv_back.setImageResource(R.drawable.go_intent_color);
        imgv_news.setImageResource(R.drawable.img_add);


        prv_layout = (PullToRefreshView) findViewById(R.id.prv_layout);
        lv_my_invitation = (ListView) findViewById(R.id.lv_my_invitation);


    }

    @Override
    protected void initEvents() {

        icd_title.findViewById(R.id.ll_back).setOnClickListener(listener);
        icd_title.findViewById(R.id.ll_right).setOnClickListener(listener);
        lv_my_invitation.setOnItemClickListener(Itemlistener);

        prv_layout.setOnHeaderRefreshListener(headerRefreshListener);
        prv_layout.setOnFooterRefreshListener(footerRefreshListener);
        invitationAdapter = new MyInvitationAdapter(this, listInvits, dellistener);
        lv_my_invitation.setAdapter(invitationAdapter);
    }

    @Override
    protected void initDatas() {
        // With no signed-in user nothing is requested, and the list keeps whatever it already
        // holds.
        if (CApplication.user != null) {
            userId = CApplication.user.getId();
            // Clearing flag makes this page-0 load replace the list rather than append to it, so
            // repeated resumes don't stack duplicate rows.
            flag = false;
            pageNum = 0;
            getInitation(pageNum, userId);
        }


    }


    /**
     * When false, the next load that returns rows clears listInvits before adding its page; every
     * load's completion sets it back to true, so footer loads append.
     */
    private boolean flag = true;
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.ll_back:
                    finish();

                    break;
                case R.id.ll_right:
                    gotoActivity(MyInvitationActivity.this, AddInvitationActivity.class);

                    break;
            }
        }
    };


    View.OnClickListener dellistener = new View.OnClickListener() {
        //删除方法
        @Override
        public void onClick(View view) {
            // The tag must be an Integer row position into listInvits; this cast and the get below
            // fail otherwise.
            int position = (Integer) view.getTag();
            Invitation invitation = listInvits.get(position);
            String Invid = invitation.getId();
            getDeleteInvitation(Invid, position);
        }
    };

    AdapterView.OnItemClickListener Itemlistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Invitation invitation = (Invitation) adapterView.getItemAtPosition(i);
            String id = invitation.getId();
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            gotoActivity(MyInvitationActivity.this, PublishHeadDetailActivity.class, bundle);

        }
    };

    PullToRefreshView.OnHeaderRefreshListener headerRefreshListener = new PullToRefreshView.OnHeaderRefreshListener() {
        @Override
        public void onHeaderRefresh(PullToRefreshView view) {
            // Pulling down only ends the refresh animation; fresh data comes from onResume.
            prv_layout.onHeaderRefreshComplete();
        }
    };

    PullToRefreshView.OnFooterRefreshListener footerRefreshListener = new PullToRefreshView.OnFooterRefreshListener() {

        @Override
        public void onFooterRefresh(PullToRefreshView view) {

            // The field advances before the request, e.g. from 0 to 1 for the second page. If that
            // page comes back empty the field stays at 1, so the next pull asks for page 2.
            pageNum++;
            getInitation(pageNum, userId);
        }
    };

    /**
     * The parameters shadow the fields of the same names, so the task keeps the values passed at
     * the call.
     */
    private void getInitation(final int pageNum, final String userId) {
        /**
         * 请求帖子列表
         */
        putAsyncTask(new AsyncTask<Object, Void, Object>() {
            // the page goes into the shown list on the UI thread
            List<Invitation> page;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showpDialog("正在加载...");

            }

            @Override
            protected Object doInBackground(Object... params) {
                String s;
                try {
                    List<Invitation> listInvit = new InvitationService().
                            getInvitation(pageNum,userId);
                    if (listInvit.size() > 0 && listInvit != null) {
                        page = listInvit;
                        s = "success";
                    } else {
                        // An empty page becomes "failure", which onPostExecute reports as no more
                        // items rather than as an error text.
                        s = "failure";
                    }
                } catch (Exception e) {
                    // The exception's message is shown as a toast; a null message gives a null
                    // result and no toast.
                    s = e.getMessage();
                }
                return s;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // page is set only on a non-empty result, so empty pages and errors leave the list
                // untouched, even when flag asked for a reset.
                if (page != null) {
                    if (!flag) {
                        listInvits.clear();
                    }
                    listInvits.addAll(page);
                }
                flag = true;
                dismisspDialog();
                // The footer refresh is ended after every load, including the page-0 loads started
                // by resume and by delete.
                prv_layout.onFooterRefreshComplete();
                invitationAdapter.notifyDataSetChanged();
                if (result != null) {
                    if (!"success".equals(result)) {
                        if ("failure".equals(result)) {
                            showShortToast("没有更多了");
                        } else {
                            showShortToast(String.valueOf(result));
                        }
                    }
                }

            }
        });
    }

    protected void getDeleteInvitation(final String invid, final int position) {
        /**
         * 帖子删除
         */
        putAsyncTask(new AsyncTask<Object, Void, Object>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showpDialog("帖子删除中...");

            }

            @Override
            protected Object doInBackground(Object... params) {
                String s;
                try {
                    String msg = new InvitationService().delInvitation(invid);
                    // Only the exact string "SUCCESS" from the service counts as a deletion; otherwise
                    // the server's text is shown.
                    if ("SUCCESS".equals(msg)) {
                        s = "success";
                    } else {
                        s = msg;
                    }

                } catch (Exception e) {
                    // As in the list load, an exception's message becomes the toast text, and a
                    // null message shows nothing.
                    s = e.getMessage();
                }
                return s;

            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                dismisspDialog();
                invitationAdapter.notifyDataSetChanged();
                if (result != null) {
                    if ("success".equals(result)) {
                        // The row is dropped at once, then the list is reloaded from page 0 with
                        // flag cleared. That first page replaces everything, including any later
                        // pages loaded before.
                        listInvits.remove(position);
                        showShortToast("帖子删除成功");
                        flag = false;
                        pageNum = 0;
                        getInitation(pageNum, userId);
                    } else if ("failure".equals(result)) {
                        showShortToast(String.valueOf(result));
                    } else {
                        showShortToast(String.valueOf(result));
                    }
                }
            }
        });


    }
}
