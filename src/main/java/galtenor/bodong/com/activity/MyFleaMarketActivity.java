/*
 * Shows the signed-in user's flea market entries in three tabs (selling, gardens, collected) in a
 * swipe-menu list, and loads them page by page through MyFleaMarketService on background tasks
 * queued with putAsyncTask. Tab buttons set TYPE, reset the page index and clear m_fmLists before
 * fetching; pull-up load-more raises the page index and appends the next page. Each row's swipe
 * menu opens the edit screen, marks the entry sold out or deletes it, and tapping a row opens the
 * detail screen. TYPE, nPageNum, m_fmLists and the adapter are state shared by the fetch and
 * delete tasks.
 */
package galtenor.bodong.com.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.adapter.MyFleaMarketAdapter;
import galtenor.bodong.com.base.BaseActivity;
import galtenor.bodong.com.base.CApplication;
import galtenor.bodong.com.entiy.CUser;
import galtenor.bodong.com.entiy.FleaMarketEntity;
import galtenor.bodong.com.entiy.MyFleaMarketEntity;
import galtenor.bodong.com.entiy.SwipeMenu;
import galtenor.bodong.com.entiy.SwipeMenuItem;
import galtenor.bodong.com.service.MyFleaMarketService;
import galtenor.bodong.com.view.SwipeMenuCreator;
import galtenor.bodong.com.view.SwipeMenuListView;

//我的跳蚤市场
public class MyFleaMarketActivity extends BaseActivity{
	
	/**
	 * Assigned to the newly created instance in onCreate; nothing in this class reads it.
	 */
	public static MyFleaMarketActivity myFleaMarketActivity = null;
	
	private Button m_btnSell ,m_btnGardens, m_btnCollect;
	private TextView m_tvSell ,m_tvGardens, m_tvCollect;

	private View icd_title;
	private ImageView imgv_back,imgv_news;

	private static final int SELL = 0;				//0表示卖
	private static final int GARDENS = 1;			//1表示园子
	private static final int COLLECT = 2;			//2表示收藏
	
	/**
	 * Raw page for the selling tab, replaced on each sell fetch and wrapped into
	 * MyFleaMarketEntity rows when that fetch completes.
	 */
	List<FleaMarketEntity> m_fmEntitys;
	/**
	 * Rows shown by the list; handed to the adapter in initEvents, emptied on tab switch, appended
	 * to by fetches and shrunk by delete, with the adapter notified after fetches and deletes.
	 */
	private List<MyFleaMarketEntity> m_fmLists = new ArrayList<MyFleaMarketEntity>();  
	
	/**
	 * Created in initViews and used only to delay the refresh and load-more callbacks by one
	 * second.
	 */
	private Handler handler;

	private MyFleaMarketAdapter mAdapter;
	private SwipeMenuListView mListView;
	//用户
	CUser cuser;

	private int TYPE =0;								//0：卖，1：园子，2：收藏
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myflea_market);
		myFleaMarketActivity = this;
		// initViews must run first because initEvents attaches listeners to the views it finds;
		// initEvents must precede initDatas because the first fetch's onPostExecute notifies
		// mAdapter, which initEvents creates.
		initViews();
		initEvents();
		initDatas();
	}

	@Override
	protected void initViews() {
		icd_title=findViewById(R.id.icd_title);
		icd_title.setBackgroundColor(getResources().getColor(R.color.title_nother_color));
		((TextView)icd_title.findViewById(R.id.txt_title)).setText("我的跳蚤市场");
		((TextView)icd_title.findViewById(R.id.txt_title)).setTextColor(getResources().getColor(R.color.my_name_color));

		imgv_back = (ImageView) icd_title.findViewById(R.id.img_back);
		imgv_news = (ImageView) icd_title.findViewById(R.id.img_right);
		imgv_back.setImageResource(R.drawable.go_intent_color);
		imgv_news.setImageResource(R.drawable.img_add);
		
		m_btnSell = (Button)findViewById(R.id.btn_sell);
		m_btnGardens = (Button)findViewById(R.id.btn_gardens);
		m_btnCollect = (Button)findViewById(R.id.btn_collect);
		
		m_tvSell = (TextView)findViewById(R.id.tv_sell);
		m_tvGardens = (TextView)findViewById(R.id.tv_gardens);
		m_tvCollect = (TextView)findViewById(R.id.tv_collect);
		
		// The user is read once here; if it is null, every fetch reports FAILURE and shows the
		// no-data toast.
		cuser = CApplication.user;
		
		handler = new Handler();

		mListView = (SwipeMenuListView)findViewById(R.id.xListView);
	}

	@Override
	protected void initEvents() {
		// 事件监听
		m_btnSell.setOnClickListener(listener);
		m_btnGardens.setOnClickListener(listener);
		m_btnCollect.setOnClickListener(listener);
		
		icd_title.findViewById(R.id.ll_back).setOnClickListener(listener);
		icd_title.findViewById(R.id.ll_right).setOnClickListener(listener);

		// Load-more is enabled and pull-down refresh disabled, so onLoadMore is what drives
		// paging.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(listViewListener);
		
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			// Items are added in edit, sold-out, delete order, and that order is what gives the
			// indexes 0, 1 and 2 handled in onMenuItemClick.
			@Override
			public void create(SwipeMenu menu) {
				// create modify item
				SwipeMenuItem updataItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				updataItem.setBackground(R.color.tiaozao_item);
				// set item width
				updataItem.setWidth(120);
				// set item icon
				updataItem.setIcon(R.drawable.xsh_bianji);
				// add to menu
				menu.addMenuItem(updataItem);

				// create soldout item
				SwipeMenuItem shopItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				shopItem.setBackground(R.color.tiaozao_item);
				// set item width
				shopItem.setWidth(120);
				// set item icon
				shopItem.setIcon(R.drawable.xsh_shopping);
				// add to menu
				menu.addMenuItem(shopItem);

				// create delete item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				deleteItem.setBackground(R.color.tiaozao_item);
				// set item width
				deleteItem.setWidth(120);
				// set item icon
				deleteItem.setIcon(R.drawable.xsh_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);
		
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:// 修改
					// Edit and sold-out use the wrapped market entry's id, while delete passes the
					// row's own id; for selling rows the two match because the wrapper copies it.
					String id = m_fmLists.get(position).getJumpMarket().getId();
					Bundle bundle = new Bundle();
					// Opens the same screen as the title's add button, which sends "ADD" with the
					// literal string "null" as id instead.
					bundle.putString("TYPE", "UPDATE");
					bundle.putString("id", id);
					gotoActivity(MyFleaMarketActivity.this,AddMyFleaMarketActivity.class, bundle);
					break;
				case 1:// 下架
					String softOutId = m_fmLists.get(position).getJumpMarket().getId();
					// A successful sold-out leaves m_fmLists untouched, so the row stays until the
					// tab is reloaded.
					soldOutMyFleaMarket(softOutId);
					break;
				case 2:// 删除
					// The position is passed along so the row can be removed locally once the
					// server confirms the delete.
					deleteMyFleaMarket(m_fmLists.get(position).getId(),position);
					break;
				}
			}
		});
		
		mListView.setOnItemClickListener(itemlistener);
		
		mAdapter = new MyFleaMarketAdapter(this,m_fmLists);
		mListView.setAdapter(mAdapter);

	}

	@Override
	protected void initDatas() {
		// 获取数据
		getMyFleaMarket();

	}
	
	AdapterView.OnItemClickListener itemlistener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int posion, long arg3) {
			Bundle bundle = new Bundle();
			// Unlike the swipe-menu callback, the tap position is reduced by one before indexing:
			// a tap reported at position 1 reads m_fmLists index 0.
			String id = m_fmLists.get(posion-1).getJumpMarket().getId();
			bundle.putString("id", id);
			bundle.putString("userloginId", cuser.getId());
			gotoActivity(MyFleaMarketActivity.this,FleaMarketDetailsActivity.class, bundle);
		}
	};

    SwipeMenuListView.IXListViewListener listViewListener = new SwipeMenuListView.IXListViewListener(){

		@Override
		public void onRefresh() {
			 // Refresh reloads nothing; after one second it only stops the indicator and shows a
			 // toast.
			 handler.postDelayed(new Runnable() {
				 @Override
	                public void run() {
	                    mListView.stopRefresh();
	                    Toast.makeText(MyFleaMarketActivity.this, "下拉刷新", Toast.LENGTH_SHORT).show();
	                }
	            }, 1000);
		}

		@Override
		public void onLoadMore() {
			 handler.postDelayed(new Runnable() {
				 @Override
	                public void run() {
	                    mListView.stopLoadMore();
	                    // The page index is raised before fetching, so after the first page (0) a
	                    // load-more asks for page 1 of up to 10 rows and appends them; an empty
	                    // page still leaves the index raised.
	                    nPageNum++;
	                    getMyFleaMarket();
	                }
	            }, 1000);
		}
    	
    };

	/**
	 * 点击事件
	 */
	@SuppressLint("ResourceAsColor")
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.btn_sell:
					m_tvSell.setBackgroundResource(R.color.red);
					m_tvGardens.setBackgroundResource(R.color.white);
					m_tvCollect.setBackgroundResource(R.color.white);
					// Each tab button marks its indicator red, resets paging to page 0, sets TYPE
					// and empties the list before fetching, so the new tab starts from its first
					// page on an empty list.
					nPageNum = 0;
					TYPE = 0;
					m_fmLists.clear();
					getMyFleaMarket();
					break;
				case R.id.btn_gardens:
					m_tvSell.setBackgroundResource(R.color.white);
					m_tvGardens.setBackgroundResource(R.color.red);
					m_tvCollect.setBackgroundResource(R.color.white);
					nPageNum = 0;
					TYPE =1;
					m_fmLists.clear();
					getMyFleaMarket();
					break;
				case R.id.btn_collect:
					m_tvSell.setBackgroundResource(R.color.white);
					m_tvGardens.setBackgroundResource(R.color.white);
					m_tvCollect.setBackgroundResource(R.color.red);
					nPageNum = 0;
					TYPE =2;
					m_fmLists.clear();
					getMyFleaMarket();
					break;
				case R.id.ll_back:
					finish();
					break;
				case R.id.ll_right:
					Bundle bundle = new Bundle();
					bundle.putString("TYPE", "ADD");
					// The add path passes the text "null", not a null reference, as the id.
					bundle.putString("id", "null");
					gotoActivity(MyFleaMarketActivity.this,AddMyFleaMarketActivity.class, bundle);
					break;
			}
		}
	};

	//分页变量
	int nPageSize = 10;
	/**
	 * Zero-based page index, reset by tab buttons and incremented by load-more.
	 */
	int nPageNum = 0;
	/**
	 * Row count of the latest non-empty gardens or collect page.
	 */
	int Size = 0;
	private void getMyFleaMarket(){
		putAsyncTask(new AsyncTask<Object, Void, Object>() {
			// the page of the gardens or collect tab goes into the shown list on the UI thread
			List<MyFleaMarketEntity> page;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showpDialog("正在加载 . . . ");
			}
			@Override
			protected Object doInBackground(Object... arg0) {
				try {
					// With no user nothing is fetched and the task falls through to FAILURE.
					if (cuser != null) {
						if(TYPE == SELL){
							// For the sell tab, the page is kept in m_fmEntitys and wrapped into
							// MyFleaMarketEntity rows in onPostExecute on the UI thread. The other
							// tabs' pages are appended there too.
							if(m_fmEntitys !=null && m_fmEntitys.size()>0){
								// The previous page list is emptied before the field is replaced
								// with the service's new list.
								m_fmEntitys.clear();
							}
							m_fmEntitys = new MyFleaMarketService().getSell(cuser.getId(),nPageSize, nPageNum);
							// A null or empty page counts as FAILURE, which shows the no-data
							// toast and leaves the shown rows as they were.
							if (m_fmEntitys != null && m_fmEntitys.size() > 0) {
								return "SUCCESS";
							} else {
								return "FAILURE";
							}
						}else{
							List<MyFleaMarketEntity> fmList =null;
							if(TYPE ==GARDENS){
								fmList = new MyFleaMarketService().getGardens(cuser.getId(),
										nPageSize, nPageNum);
							}else if(TYPE ==COLLECT){
								fmList = new MyFleaMarketService().getCollect(cuser.getId(),
										nPageSize, nPageNum);
							}

							// For gardens and collect, page stays null unless rows came back, so
							// onPostExecute appends only a non-empty page.
							if (fmList != null && fmList.size() > 0) {
								Size = fmList.size();
								page = fmList;
								return "SUCCESS";
							}
						}
					}
					return "FAILURE";
				} catch (Exception e) {
					// The exception message becomes the result; if the message is null,
					// onPostExecute shows no toast at all.
					return e.getMessage();
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				dismisspDialog();
				// This first notify covers the gardens or collect page. The sell rows are added
				// below and notified again.
				if (page != null) {
					m_fmLists.addAll(page);
				}
				mAdapter.notifyDataSetChanged();

				// The result is "SUCCESS", "FAILURE" or an exception message, and any other text
				// is shown raw as a toast.
				if(result !=null){
					if(result.equals("SUCCESS")){
						if (TYPE == SELL){
							List<MyFleaMarketEntity> fmLists = new ArrayList<MyFleaMarketEntity>();
							// Each raw entry gets a wrapper holding it and its id; for example, 3
							// entries become 3 rows appended after the existing ones.
							for (int i = 0; i < m_fmEntitys.size(); i++) {
								MyFleaMarketEntity myEntity = new MyFleaMarketEntity();
								myEntity.setJumpMarket(m_fmEntitys.get(i));
								myEntity.setId(m_fmEntitys.get(i).getId());
								fmLists.add(myEntity);
							}
							m_fmLists.addAll(fmLists);
							mAdapter.notifyDataSetChanged();
						}
					}else if("FAILURE".equals(String.valueOf(result))){
						showShortToast("没有数据！");
					}else{
						showShortToast(String.valueOf(result));
					}
				}
			}
		});
	}

	private void soldOutMyFleaMarket(final String id){
		putAsyncTask(new AsyncTask<Object, Void, Object>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showpDialog("正在下架... ");
			}
			@Override
			protected Object doInBackground(Object... arg0) {
				try {
					String result  = new MyFleaMarketService().setSellSoldOut(id);
					// Only a service reply of exactly "200" counts as success; null or any other
					// text is FAILURE.
					if(result !=null && result.equals("200")){
						return "SUCCESS";
					}else{
						return "FAILURE";
					}
				} catch (Exception e) {
					return e.getMessage();
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				dismisspDialog();
				if(result !=null){
					if(result.equals("SUCCESS")) {
						showShortToast("下架成功！");
					} else if("FAILURE".equals(String.valueOf(result))){
						showShortToast("下架失败！");
					}else{
						showShortToast(String.valueOf(result));
					}
				}
			}
		});
	}

	private void deleteMyFleaMarket(final String id, final int tag){

		putAsyncTask(new AsyncTask<Object, Void, Object>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showpDialog("正在删除... ");
			}
			@Override
			protected Object doInBackground(Object... arg0) {
				try {
					String result = null;
					// The delete endpoint is chosen from TYPE as it stands when the task runs.
					if(TYPE == SELL){
						result = new MyFleaMarketService().setSellDelete(id);
					}else if(TYPE == GARDENS){
						result = new MyFleaMarketService().setGardensDelete(id);
					}else if(TYPE ==COLLECT){
						result = new MyFleaMarketService().setCollectDelete(id);
					}

					if(result !=null && result.equals("200")){
						return "SUCCESS";
					}else{
						return "FAILURE";
					}
				} catch (Exception e) {
					return e.getMessage();
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				dismisspDialog();
				if(result !=null){
					if(result.equals("SUCCESS")) {
						// Removes by the position captured when the menu was tapped; deleting
						// index 1 of 5 rows leaves 4, with the later rows shifted up by one.
						m_fmLists.remove(tag);
						mAdapter.notifyDataSetChanged();
						showShortToast("删除成功！");
					}else if("FAILURE".equals(String.valueOf(result))){
						showShortToast("删除失败！");
					}else{
						showShortToast(String.valueOf(result));
					}
				}
			}
		});
	}
}
