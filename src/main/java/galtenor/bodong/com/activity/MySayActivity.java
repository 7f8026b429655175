/*
 * Shows the logged-in user's own shout messages, lets them post a new one from the text box, and
 * lets them delete existing ones. initDatas, run once from onCreate, binds the adapter to
 * m_msEntityLists and starts getMySay. getHanHua posts the typed text, and setDelete removes the
 * row recorded in m_nIndex. Each server call runs in a background task behind a progress dialog.
 * The task turns its outcome into "SUCCESS", "FAILURE" or an exception message, and onPostExecute
 * turns that into list changes or toasts. Pull-to-refresh gestures only end their animations and
 * never reload.
 */
package galtenor.bodong.com.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.adapter.MySayAdapter;
import galtenor.bodong.com.base.BaseActivity;
import galtenor.bodong.com.base.CApplication;
import galtenor.bodong.com.entiy.MySayEntity;
import galtenor.bodong.com.service.MySayService;
import galtenor.bodong.com.view.PullToRefreshView;

/**
 * 我的喊话
 */
public class MySayActivity extends BaseActivity implements View.OnClickListener {
    private View icd_title;
    private ImageView img_back;
    
    // 喊话数据
    private EditText m_etData;
    private Button m_btnHanHua;
    
    /**
     * The list the adapter displays; only the tasks' onPostExecute methods change it.
     */
    private List<MySayEntity> m_msEntityLists = new ArrayList<MySayEntity>();
	/**
	 * Holds the latest raw response of getMySay; it is written on the background thread and read
	 * again in onPostExecute to print each entry.
	 */
	private List<MySayEntity> m_msEntityList  = new ArrayList<MySayEntity>();
	/**
	 * New entry returned by a successful post, passed from the background step to onPostExecute,
	 * which appends it to the shown list.
	 */
	private MySayEntity m_msEntity = new MySayEntity();
	private ListView m_lvMySay;
	private MySayAdapter m_msAdapter;
	
    private PullToRefreshView prv_layout;
    /**
     * Position of the row whose delete is pending, or -1 when none; setDelete's success branch
     * removes that row and resets this to -1.
     */
    private int m_nIndex = -1;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_say);
        initViews();
        initEvents();
        initDatas();
    }


    @Override
    protected void initViews() {
        icd_title = findViewById(R.id.icd_title);
        icd_title.setBackgroundColor(getResources().getColor(R.color.title_nother_color));
        ((TextView) icd_title.findViewById(R.id.txt_title)).setTextColor(getResources().getColor(R.color.my_name_color));
        img_back = (ImageView)  icd_title.findViewById(R.id.img_back);
        img_back.setImageResource(R.drawable.go_intent_color);
        ((TextView) icd_title.findViewById(R.id.txt_title)).setText("我的喊话");
        
        prv_layout	=	(PullToRefreshView) findViewById(R.id.prv_layout);
        m_lvMySay	= 	(ListView) 			findViewById(R.id.lv_my_say);
        m_etData	=	(EditText) 			findViewById(R.id.my_say_et);
        m_btnHanHua =	(Button)   			findViewById(R.id.mysay_hanhua_btn);
    }

    @Override
    protected void initEvents() {
    	prv_layout				.setOnHeaderRefreshListener(headerRefreshListener);
    	prv_layout				.setOnFooterRefreshListener(footerRefreshListener);
    	
        ((LinearLayout) icd_title.findViewById(R.id.ll_back))	.setOnClickListener(this);
        img_back								.setOnClickListener(this);
        
        m_btnHanHua				.setOnClickListener(this);

    }

    @Override
    protected void initDatas() {
    	// The adapter receives the delete listener, so each row's delete button reports its
    	// position through its view tag.
    	m_msAdapter = new MySayAdapter(this, m_msEntityLists, onClick);
		
		m_lvMySay.setAdapter(m_msAdapter);
		
		getMySay();
    	
    }
    
    // 删除按钮点击，tag为列表位置
    View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Parsing the tag's text accepts either an Integer or a numeric String tag; for
			// example, tag 3 requests deletion of the entry at index 3.
			int pos = Integer.parseInt(v.getTag().toString());
			// The index is stored before the request so that the UI step can remove the same row
			// once the server confirms.
			m_nIndex = pos;
			setDelete(m_msEntityLists.get(pos).getId());
			
		}
	};

    private void getMySay() {
        putAsyncTask(new AsyncTask<Object, Void, Object>() {
            // the page goes into the shown list on the UI thread
            List<MySayEntity> page;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showpDialog("正在加载...");// 显示进度条
            }

            @Override
            protected Object doInBackground(Object... params) {
                String result = null;
                try {
                	// Without a logged-in user, getId throws inside the try, so the exception's
                	// message becomes the result.
                	String userId = CApplication.user.getId();
                	// The site id and row count are the same fixed strings on every call, and no
                	// later page is ever requested.
                	String siteId = "0" ;
                	String strRows = "10" ;
                	
                	m_msEntityList = new MySayService().getMySay(userId, siteId, strRows);
                	page = m_msEntityList;
                	if (m_msEntityList != null && m_msEntityList.size() > 0 )
                	{
                	    result = "SUCCESS";
                	}
                    else
                    {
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
                dismisspDialog();
                // getMySay runs only once, from initDatas, so appending to the initially empty
                // list shows exactly this response.
                if (page != null) {
                    m_msEntityLists.addAll(page);
                }
                m_msAdapter.notifyDataSetChanged();
                
                if (result != null) {
                    if (result.equals("SUCCESS")) {
                        
                        // Each loaded entry's content is printed to standard output; nothing on
                        // screen depends on this loop.
                        for (int i = 0; i < m_msEntityList.size(); i++) {
                            MySayEntity msEntity=m_msEntityList.get(i);
                            String content=msEntity.getContent();
                            System.out.println(content);
                        }
                        
                        
                    } else if ("FAILURE".equals(String.valueOf(result))) {

                        showShortToast("数据加载失败！");
                    } else {
                        showShortToast(String.valueOf(result));
                    }
                }
            }

        });
    }
    
    private void getHanHua(final String strData) {
        putAsyncTask(new AsyncTask<Object, Void, Object>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showpDialog("正在提交中...");// 显示进度条
            }

            @Override
            protected Object doInBackground(Object... params) {
                String result = null;
                try {
                	// A missing user or site id is passed on as null instead of stopping the post.
                	String userId = null ;
                	if (CApplication.user != null)
                	{
    	            	userId = CApplication.user.getId();
                	}
                	
                	String siteId = null ;
                	if(cApplication.siteId != null){
                		siteId = cApplication.siteId;
                	}
                	
                	Object[] obj;
                	obj = new MySayService().getAddMySay(userId, strData, siteId);
                	// Index 1 of the returned array holds a status text, and only "Y" counts as
                	// success; index 0 then holds the created entry. A null status throws here and
                	// is reported through the catch.
                	String strRnt = (String)obj[1];
                    if (strRnt.equals("Y")){
                        m_msEntity = (MySayEntity)obj[0];
                        // On success the new item joins the shared list on the UI thread, and the
                        // screen then moves to MySaySucceedActivity.
                        result = "SUCCESS";
                    }else
                    {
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
                dismisspDialog();
                
                if (result != null) {
                    if (result.equals("SUCCESS")) {
                    	m_msEntityLists.add(m_msEntity);
                    	m_msAdapter.notifyDataSetChanged();
                    	Bundle create = new Bundle();
                        create.putString("TEST", "TEST");
                        gotoActivity(MySayActivity.this, MySaySucceedActivity.class,create);
                    }
                    else if ("FAILURE".equals(String.valueOf(result))) {

                        // Any status other than "Y" is shown as the message that the user has
                        // already shouted today.
                        showShortToast("您今天已经喊过话！");
                    } 
                    else {
                        showShortToast(String.valueOf(result));
                    }
                }
            }

        });
    }
    
    PullToRefreshView.OnHeaderRefreshListener headerRefreshListener = new PullToRefreshView.OnHeaderRefreshListener() {

		@Override
		public void onHeaderRefresh(PullToRefreshView view) {
			// A pull-down only ends the animation; the list is never reloaded after the first
			// load.
			prv_layout.onHeaderRefreshComplete();
		}
	};
	/**
	 * 上拉
	 */
	PullToRefreshView.OnFooterRefreshListener footerRefreshListener = new PullToRefreshView.OnFooterRefreshListener() {
		
		@Override
		public void onFooterRefresh(PullToRefreshView view) {
			// A pull-up likewise ends the animation without asking for more entries.
			prv_layout.onFooterRefreshComplete();	
		}
		
	};
	
	private void setDelete(final String Id) {
        putAsyncTask(new AsyncTask<Object, Void, Object>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showpDialog("正在提交中...");// 显示进度条
            }

            @Override
            protected Object doInBackground(Object... params) {
                String result = null;
                try {
                	
                	// Only the exact reply "200" counts as a deletion and any other reply becomes
                	// FAILURE; a null reply throws and its exception message is shown.
                	if(new MySayService().getDeleteMySay(Id).equals("200"))
                	{
                		result = "SUCCESS";
                	}else
                	{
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
                dismisspDialog();
                
                if (result != null) {
                    if (result.equals("SUCCESS")) {
                    	// The -1 guard skips removal when no row index is pending, so such a
                    	// success shows no toast.
                    	if(m_nIndex != -1)
                    	{
                    		m_msEntityLists.remove(m_nIndex);
                    		m_nIndex = -1;
                    		m_msAdapter.notifyDataSetChanged();
                    		showShortToast("删除成功");
                    	}
                    } else if ("FAILURE".equals(String.valueOf(result))) {

                        showShortToast("删除失败！");
                    } else {
                        showShortToast(String.valueOf(result));
                    }
                }
            }
        });
    }


	/* 
	 * 监听
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// Both the back area and the back icon close the screen.
		case R.id.ll_back:
		case R.id.img_back:
            finish();
            break;
        case R.id.mysay_hanhua_btn://喊话
        	// Empty text shows a prompt and focuses the box instead of posting; any non-empty
        	// text, even only spaces, is sent.
        	String strData = m_etData.getText().toString();
        	if (strData != null && !"".equals(strData))
            {
        		getHanHua(strData);
            }else
            {
            	showShortToast("请填写喊话内容!");
            	m_etData.requestFocus();
            	break;
            }
        	break;

		default:
			break;
		}
		
	}
}
