/*
 * Lists the logged-in user's published headline items page by page, and lets the user open, add or
 * delete them. Each resume reloads page 0 through initDatas. A footer pull asks getPbulish for the
 * next page, and a delete asks the server first and then reloads page 0. Every load runs in a
 * background task whose onPostExecute fills the shared listpublishs list, which the adapter shows.
 * The flag field decides whether the next finished load replaces the list (false) or appends to it
 * (true).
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
import galtenor.bodong.com.adapter.MyPublishAdapter;
import galtenor.bodong.com.base.BaseActivity;
import galtenor.bodong.com.base.CApplication;
import galtenor.bodong.com.entiy.Invitation;
import galtenor.bodong.com.service.InvitationService;
import galtenor.bodong.com.service.PublishService;
import galtenor.bodong.com.view.PullToRefreshView;

public class MyPublishActivity extends BaseActivity {

	private View icd_title;
	private ImageView imgv_back, imgv_news;
	private ListView lv_publish;
	/**
	 * Backing list handed to the adapter in initEvents; only onPostExecute and the delete path
	 * change it, each followed by notifyDataSetChanged.
	 */
	private List<Invitation> listpublishs ;
	private MyPublishAdapter publishAdapter;
	private PullToRefreshView prv_layout;
	private String userId ;
	/**
	 * Index of the last requested page; reset to 0 by initDatas and by a successful delete, and
	 * raised by one per footer pull.
	 */
	private int pageNum = 0;
	/**
	 * False means the next load that returns items clears the list first; onPostExecute sets it
	 * back to true after every load, so later footer pages append.
	 */
	private boolean flag = true;
	
	AdapterView.OnItemClickListener Itemlistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			// 点击item时进入详情
			Invitation invitation = (Invitation) arg0.getItemAtPosition(position);
			// The item comes from the adapter at the tapped position, and only its id goes to the
			// detail screen, under the key "id".
			String id = invitation.getId();
			Bundle bundle = new Bundle();
			bundle.putString("id", id);
			gotoActivity(MyPublishActivity.this, PublishHeadDetailActivity.class,bundle);
		}
	};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_publish);
        initViews();
        initEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initDatas();//在这调方法重新获取列表
    }

    @Override
    protected void initViews() {
        icd_title = findViewById(R.id.icd_title);
        icd_title.setBackgroundColor(getResources().getColor(R.color.title_nother_color));
        ((TextView) icd_title.findViewById(R.id.txt_title)).setText("我的头条");
        ((TextView) icd_title.findViewById(R.id.txt_title)).setTextColor(getResources().getColor(R.color.my_name_color));
        
        imgv_back = (ImageView) icd_title.findViewById(R.id.img_back);
        imgv_news = (ImageView) icd_title.findViewById(R.id.img_right);
    	imgv_back.setImageResource(R.drawable.go_intent_color);
        imgv_news.setImageResource(R.drawable.img_add);
        
        lv_publish = (ListView) findViewById(R.id.lv_publish);
        prv_layout=(PullToRefreshView) findViewById(R.id.prv_layout);
        
    }

    @Override
    protected void initEvents() {
        icd_title.findViewById(R.id.ll_back).setOnClickListener(listener);
        icd_title.findViewById(R.id.ll_right).setOnClickListener(listener);
    	lv_publish.setOnItemClickListener(Itemlistener);
    	
    	prv_layout.setOnHeaderRefreshListener(headerRefreshListener);
    	prv_layout.setOnFooterRefreshListener(footerRefreshListener);
    	
    	// The list and adapter are created during onCreate, before onResume runs initDatas, so the
    	// first load always has a list to fill.
    	listpublishs = new ArrayList<Invitation>(); 
        publishAdapter = new MyPublishAdapter(this, listpublishs,dellistener);
        lv_publish.setAdapter(publishAdapter);
        
    }

    @Override
    protected void initDatas() {
    	
    	// Without a logged-in user nothing is loaded and the list keeps whatever it already held.
    	if (null != CApplication.user) {
    		flag = false;
    		pageNum = 0;
			userId = CApplication.user.getId();
			getPbulish( pageNum,userId);
		}
    	
    }

    View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.ll_back://返回
				finish();
				break;
			case R.id.ll_right://发布头条
				gotoActivity(MyPublishActivity.this, AddPublishActivity.class);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The parameters shadow the fields, so doInBackground reads these captured copies rather than
	 * its params array.
	 */
	private void getPbulish(final int pageNum,final String userId) {
		putAsyncTask(new AsyncTask<Object, Void, Object>() {
			// the page goes into the shown list on the UI thread
			List<Invitation> page;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showpDialog("正在加载...");// 显示进度条
			}

			@Override
			protected Object doInBackground(Object... params) {
				String result = null;
				try {
					
					List<Invitation> listpublish = new PublishService().getPublish(pageNum,userId);
					
					// A null or empty page becomes "failure", shown as the no-more-items toast; an
					// exception's message becomes the result and is shown as a toast.
					if (listpublish != null&&listpublish.size()>0) {
						page = listpublish;
						result = "success";
					} else {
						result = "failure";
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
	              // Only a non-empty page touches the list; for example, a footer pull that
	              // returns nothing leaves pageNum one higher and the list unchanged.
	              if (page != null) {
	            	  if (!flag) {
	            		  listpublishs.clear();//清除原数据
	            	  }
	            	  listpublishs.addAll(page);//添加新增的数据
	              }
	              flag = true;
	              // Only the footer animation is ended here, since the header one is ended at once
	              // in headerRefreshListener.
	              prv_layout.onFooterRefreshComplete();
	              publishAdapter.notifyDataSetChanged();
	              if (null != result) {
					if ("success".equals(result)) {

					} else if ("failure".equals(result)) {

						showShortToast("没有更多了");
					} else {
						showShortToast(String.valueOf(result));
					}
	              }
			}

		}, pageNum,userId);
	}
	
	protected void getDeleteInvitation(final String invid, final int position) {
		putAsyncTask(new AsyncTask<Object, Void, Object>() {
			@Override
            protected void onPreExecute() {
                super.onPreExecute();
                showpDialog("头条删除中...");// 显示进度条
            }
			@Override
			protected Object doInBackground(Object... params) {
				String result = null;
				try {
					String listdelres = new InvitationService()
							.delInvitation(invid);
					// Only the exact string "SUCCESS" from the service counts as deleted; otherwise
					// the server's text is shown.
					if ("SUCCESS".equals(listdelres)) {
						result = "success";
					} else {
						result = listdelres;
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
	              if (null != result) {
	            	  
	  					if ("success".equals(result)) {//删除成功
	  						// The row is removed locally first; then flag false and pageNum 0 make
	  						// the first-page reload replace the whole list. For example, after two
	  						// footer pulls pageNum drops from 2 back to 0.
	  						listpublishs.remove(position);
	  						showShortToast("头条删除成功");
	  						flag = false;
	  						pageNum = 0;
	  						//直接获取第一页数据
	  		              	getPbulish(pageNum , userId);
	  					} else if ("failure".equals(result)) {
	  						showShortToast(String.valueOf(result));
	  					} else {
	  						showShortToast(String.valueOf(result));
	  					}
	  			}
	  			
		}});
		
	}
	
	View.OnClickListener dellistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The button's tag must be an Integer row position, or the cast throws.
			int position = (Integer) v.getTag();
			Invitation invitation = listpublishs.get(position);
			String Invid = invitation.getId();
			getDeleteInvitation(Invid,position);//删除头条
		}
	};
	
	/**
	 * 下拉
	 */
	PullToRefreshView.OnHeaderRefreshListener headerRefreshListener = new PullToRefreshView.OnHeaderRefreshListener() {

		@Override
		public void onHeaderRefresh(PullToRefreshView view) {
			// A pull-down does not reload; it only ends the animation. Fresh data comes from
			// onResume.
			prv_layout.onHeaderRefreshComplete();
		}
	};
	/**
	 * 上拉
	 */
	PullToRefreshView.OnFooterRefreshListener footerRefreshListener = new PullToRefreshView.OnFooterRefreshListener() {
		
		@Override
		public void onFooterRefresh(PullToRefreshView view) {
			// Each pull requests the following page, e.g. page 0 to 1; the result is appended
			// because flag is true once the previous load has finished.
			pageNum ++;
			getPbulish(pageNum,userId);
		}
	};
}
