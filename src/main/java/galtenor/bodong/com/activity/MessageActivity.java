/*
 * Shows a tabbed list of the user's messages, one of four categories at a time, fetched page by
 * page from MessageService. onCreate wires views, listeners and the adapter in that order, then
 * loads page 0 of the first tab. Choosing a tab empties the shared list, marks the chosen button
 * through getStatus (which also records the tab in Type) and starts a new load. Each load runs in
 * the background and appends its rows to mlists on the UI thread before refreshing the adapter.
 * Type is the shared state that decides whether a finished load is still wanted.
 */
package galtenor.bodong.com.activity;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.adapter.MessageAdapter;
import galtenor.bodong.com.base.BaseActivity;
import galtenor.bodong.com.base.CApplication;
import galtenor.bodong.com.entiy.T_Messages;
import galtenor.bodong.com.service.MessageService;
import galtenor.bodong.com.view.PullToRefreshView;

public class MessageActivity extends BaseActivity {
    private View icd_title;
    private ImageView img_back;
    private ListView m_lvMessage;
    private Button m_btnHuoDong, m_btnWuLiu, m_btnTongZhi, m_btnTiaoZao;
    private MessageAdapter m_adpMessage;
    /**
     * Tab codes, passed unchanged to MessageService as the message type and compared against Type;
     * they must stay distinct.
     */
    private int HUODONG = 1;
    private int WULIU = 2;
    private int TONGZHI = 3;
    private int TIAOZAO = 4;
    /**
     * Currently chosen tab; written by getStatus and initDatas, and read by each finished load to
     * decide whether to keep its rows.
     */
    private int Type = HUODONG;
    /**
     * mlists backs the adapter and collects rows across loads; mlist only holds the latest service
     * reply, overwritten from the background thread of each load.
     */
    private List<T_Messages> mlists = new ArrayList<T_Messages>();
    private List<T_Messages> mlist = new ArrayList<T_Messages>();
    private String userId;
    private PullToRefreshView prv_layout;
	public static boolean isForeground = false;
	/**
	 * Page index sent to the service; the first load and every tab switch use 0.
	 */
	private int pageNum = 0;
    PullToRefreshView.OnFooterRefreshListener footerRefreshListener
    = new PullToRefreshView.OnFooterRefreshListener() {
		@Override
		public void onFooterRefresh(PullToRefreshView view) {
			// The footer pull only ends the refresh animation; it requests no further page and
			// pageNum is left unchanged.
			prv_layout.onFooterRefreshComplete();
						}
	};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initViews();
        initEvents();
        initDatas();
    }

    @Override
    protected void initViews() {
        // 标题设置
        icd_title = findViewById(R.id.icd_title);
        icd_title.setBackgroundColor(getResources().getColor(R.color.title_nother_color));
        ((TextView)icd_title.findViewById(R.id.txt_title)).setText("消息");
        ((TextView)icd_title.findViewById(R.id.txt_title)).setTextColor(getResources().getColor(R.color.my_name_color));
        prv_layout = (PullToRefreshView) findViewById(R.id.prv_layout);
        img_back = (ImageView)icd_title.findViewById(R.id.img_back);
        img_back.setImageResource(R.drawable.go_intent_color);
        // 内容初始化
        m_lvMessage = (ListView) findViewById(R.id.message_listview);
        m_btnHuoDong = (Button) findViewById(R.id.btn_collection_huodong);
        m_btnWuLiu = (Button) findViewById(R.id.btn_collection_wuliu);
        m_btnTongZhi = (Button) findViewById(R.id.btn_collection_tongzhi);
        m_btnTiaoZao = (Button) findViewById(R.id.btn_collection_tiaozao);
        // Highlights the default tab before any listener exists; it needs the four buttons found
        // just above, and Type is still HUODONG here.
        getStatus(Type);
    }

    @Override
    protected void initEvents() {
        ((LinearLayout) icd_title.findViewById(R.id.ll_back)).setOnClickListener(listener);
        prv_layout.setOnFooterRefreshListener(footerRefreshListener);
        m_btnHuoDong.setOnClickListener(listener);
        m_btnWuLiu.setOnClickListener(listener);
        m_btnTongZhi.setOnClickListener(listener);
        m_btnTiaoZao.setOnClickListener(listener);
    }

    @Override
    protected void initDatas() {
        // The adapter shows mlists itself, so rows added to it appear only after
        // notifyDataSetChanged.
        m_adpMessage = new MessageAdapter(this, mlists);
        m_lvMessage.setAdapter(m_adpMessage);
        // Without a user in CApplication the service is still queried, with an empty user id.
        if (CApplication.user != null) {
            userId = CApplication.user.getId();
        } else {
            userId = "";
        }
        Type = HUODONG;
        getMessageList(Type, pageNum);
       
    }

    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        	// Runs for every click, back included, before the branch; the adapter is only notified
        	// when the new load finishes.
        	mlists.clear();
            switch (v.getId()) {
                case R.id.btn_collection_huodong:
                    // getStatus sets Type, so the call below loads the tab just chosen.
                    getStatus(HUODONG);
                    pageNum = 0;
                    getMessageList(Type, pageNum);
                    break;
                case R.id.btn_collection_wuliu:
                    getStatus(WULIU);
                    pageNum = 0;
                    getMessageList(Type, pageNum);
                    break;
                case R.id.btn_collection_tongzhi:
                    getStatus(TONGZHI);
                    pageNum = 0;
                    getMessageList(Type, pageNum);
                    break;
                case R.id.btn_collection_tiaozao:
                    getStatus(TIAOZAO);
                    pageNum = 0;
                    getMessageList(Type, pageNum);
                    break;
                case R.id.ll_back:
                	
                    finish();
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * The parameters fix the tab and page at call time, so the background request and the later
     * check use the request's own values; pageNum here shadows the field.
     */
    private void getMessageList(final int type, final int pageNum) {
        putAsyncTask(new AsyncTask<Object, Void, Object>() {
            // the page is added on the UI thread, and only while its tab is still chosen
            List<T_Messages> page;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showpDialog("正在加载消息...");
            }

            @Override
            protected Object doInBackground(Object... params) {
                String status = "";
                try {
                    // A null or empty reply counts as failure, and any exception becomes the
                    // status text shown later as a toast.
                    mlist = new MessageService().getMessage(userId, type, pageNum);
                    if(mlist!=null&&mlist.size()>0){
                    	page = mlist;
                    	status = "success";
                    }else{
                    	status = "failure";
                    }
                } catch (Exception e) {
                    status = e.getMessage();
                }
                return status;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                dismisspDialog();
                // Example: tap the WULIU tab (Type 2), then TONGZHI (Type 3) before the first load
                // returns; that task has type 2, which no longer equals Type 3, so its rows are
                // dropped and only the TONGZHI rows appear.
                if (page != null && type == Type) {
                    mlists.addAll(page);
                }
                // Runs even when nothing was added, so the list emptied by a tab switch is drawn.
                m_adpMessage.notifyDataSetChanged();
                // A null result, from an exception with no message, shows no toast; an empty reply
                // shows a fixed text and any other status is shown as is.
                if (result != null) {
                    if (!"success".equals(result)) {
                    	 if ("failure".equals(result)) {
                    		showShortToast("暂无该消息");
                    	 }else{
                    		 showShortToast(String.valueOf(result));
                    	 }
                    }
                }
            }
        });
    }

    /**
     * Resets all four buttons to the unselected colors and then highlights only the one matching
     * type; a value outside 1 to 4 leaves every button unselected while still being stored in
     * Type.
     */
    private void getStatus(int type) {
        Type = type;
        Resources resource = this.getBaseContext().getResources();
        m_btnHuoDong.setBackgroundResource(R.color.title_nother_color);
        m_btnWuLiu.setBackgroundResource(R.color.title_nother_color);
        m_btnTongZhi.setBackgroundResource(R.color.title_nother_color);
        m_btnTiaoZao.setBackgroundResource(R.color.title_nother_color);
        m_btnHuoDong.setTextColor(resource.getColorStateList(R.color.order_btn_color));
        m_btnWuLiu.setTextColor(resource.getColorStateList(R.color.order_btn_color));
        m_btnTongZhi.setTextColor(resource.getColorStateList(R.color.order_btn_color));
        m_btnTiaoZao.setTextColor(resource.getColorStateList(R.color.order_btn_color));
        if (Type == HUODONG) {
            m_btnHuoDong.setBackgroundResource(R.color.order_btn_color);
            m_btnHuoDong.setTextColor(resource.getColorStateList(R.color.white));
        } else if (Type == WULIU) {
            m_btnWuLiu.setBackgroundResource(R.color.order_btn_color);
            m_btnWuLiu.setTextColor(resource.getColorStateList(R.color.white));
        } else if (Type == TONGZHI) {
            m_btnTongZhi.setBackgroundResource(R.color.order_btn_color);
            m_btnTongZhi.setTextColor(resource.getColorStateList(R.color.white));
        } else if (Type == TIAOZAO) {
            m_btnTiaoZao.setBackgroundResource(R.color.order_btn_color);
            m_btnTiaoZao.setTextColor(resource.getColorStateList(R.color.white));
        }
    }
}
