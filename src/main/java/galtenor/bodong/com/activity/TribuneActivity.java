/*
 * Shows community posts in a pull-to-refresh list, with a banner image as the list header,
 * fetching one page at a time from TribuneService in a background task. onResume and the header
 * pull reset to page 0 and reload, and the footer pull asks for the next page. Each finished fetch
 * appends its page to listTribunes, the list the adapter shows, and takes the first entry of the
 * response's rec list as the banner. Tapping a row opens TribuneDetailActivity with the post id;
 * tapping the banner opens a screen chosen by that entry's buy type.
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
import galtenor.bodong.com.adapter.TribuneAdapter;
import galtenor.bodong.com.base.BaseTabIteamActivity;
import galtenor.bodong.com.entiy.HomeImg;
import galtenor.bodong.com.entiy.Tribune;
import galtenor.bodong.com.entiy.TribuneActs;
import galtenor.bodong.com.service.TribuneService;
import galtenor.bodong.com.view.PullToRefreshView;

/**
 * 社区互动
 */
public class TribuneActivity extends BaseTabIteamActivity{
	private View icd_title;
	private ImageView imgv_serach;
	/**
	 * Holds only the most recently fetched page; the footer listener uses its size to decide
	 * whether another page may exist.
	 */
	private List<Tribune> listTribune=new ArrayList<Tribune>();
	/**
	 * All rows fetched so far; the adapter holds this same list object, so it is cleared and
	 * appended in place, never replaced.
	 */
	private List<Tribune> listTribunes=new ArrayList<Tribune>();
	private TribuneAdapter tribuneAdapter;
	private TribuneActs tribuneActs;
	private PullToRefreshView prv_layout;
	private ListView tribune_listview;
	private int pageNum=0;
	private ImageView img_tribune;
	/**
	 * Stays null until a fetch succeeds with a non-empty rec list, and until then a banner tap
	 * does nothing.
	 */
	private HomeImg homeImg;
	private List<HomeImg> homeImgs=new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tribune);
		initViews();
		initEvents();
		initDatas();
	}
	View.OnClickListener listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.img_tribune:
					if(homeImg!=null){
						String id=homeImg.getBusinessId();
						String type=homeImg.getBuyType();
						Bundle bundle=new Bundle();
						bundle.putString("bizId", id);
						// Each buy type opens a different screen with the business id under
						// "bizId"; "40" only shows a toast, and any other value, including null,
						// does nothing.
						if("10".equals(type)){
							gotoActivity(TribuneActivity.this, TradingCardDetailActivity.class, bundle);
						}else if("20".equals(type)){
							gotoActivity(TribuneActivity.this, SubscribeMarkActivity.class, bundle);
						}else if("30".equals(type)){
							gotoActivity(TribuneActivity.this, DealSubscribeMarkActivity.class, bundle);
						}else if("40".equals(type)){
							showShortToast("该店铺暂无商品，不可查看！");
						}
					}
					break;
			}
		}
	};
	@Override
	protected void initViews() {
		icd_title=findViewById(R.id.icd_title);
		icd_title.setBackgroundColor(getResources().getColor(R.color.title_nother_color));
		((TextView)icd_title.findViewById(R.id.txt_title)).setText("社区互动");
		((TextView)icd_title.findViewById(R.id.txt_title)).setTextColor(getResources().getColor(R.color.black));
		imgv_serach=(ImageView)icd_title.findViewById(R.id.img_right);
		imgv_serach.setImageResource(R.drawable.biz_search);
		imgv_serach.setVisibility(View.GONE);
		prv_layout=(PullToRefreshView)findViewById(R.id.prv_layout);
		tribune_listview=(ListView)findViewById(R.id.tribune_listview);
		LinearLayout la = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.listview_header, null);
		img_tribune=(ImageView)la.findViewById(R.id.img_tribune);
		// Added with isSelectable false, so taps on the banner never reach the item listener;
		// img_tribune's own click listener handles them.
		tribune_listview.addHeaderView(la, null, false);
	}

	@Override
	protected void initEvents() {
		img_tribune.setOnClickListener(listener);
		tribune_listview.setOnItemClickListener(Itemlistener);
		prv_layout.setOnHeaderRefreshListener(headerRefreshListener);
		prv_layout.setOnFooterRefreshListener(footerRefreshListener);
	}
	AdapterView.OnItemClickListener Itemlistener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Tribune tbune=(Tribune)parent.getItemAtPosition(position);
			String id2 = tbune.getId();
			Bundle bundle=new Bundle();
			bundle.putString("id", id2);
			gotoActivity(TribuneActivity.this, TribuneDetailActivity.class,bundle);
		}
	};
	//刷新监听
	PullToRefreshView.OnHeaderRefreshListener headerRefreshListener=new PullToRefreshView.OnHeaderRefreshListener() {
		@Override
		public void onHeaderRefresh(PullToRefreshView view) {
			pageNum=0;
			listTribune.clear();
			listTribunes.clear();
			getTribuneList(pageNum);
		}
	};
	//加载更多监听
	PullToRefreshView.OnFooterRefreshListener footerRefreshListener=new PullToRefreshView.OnFooterRefreshListener() {
		@Override
		public void onFooterRefresh(PullToRefreshView view) {
			// Pages hold up to 10 rows: if the last page had fewer, or a failed fetch after a
			// reset left listTribune empty, no request is sent, so the spinner must be stopped
			// here.
			if(listTribune.size()<10){
				showShortToast("没有更多了");
				prv_layout.onFooterRefreshComplete();
			}else{
				++pageNum;
				getTribuneList(pageNum);
			}
		}
	};
	@Override
	protected void initDatas() {
		// onCreate runs this before onResume starts the first fetch, so the adapter exists
		// whenever a task notifies it.
		tribuneAdapter=new TribuneAdapter(this,listTribunes);
		tribune_listview.setAdapter(tribuneAdapter);
	}

	@Override
	protected void init() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first show and on every return, so the list is rebuilt from page 0 each time
		// the screen becomes visible.
		pageNum=0;
		listTribune.clear();
		listTribunes.clear();
		getTribuneList(pageNum);
	}

	private void getTribuneList(final int pageNum) {
		putAsyncTask(new AsyncTask<Object, Void, Object>() {
			// the page goes into the shown list on the UI thread
			List<Tribune> page;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showpDialog("正在加载");
			}
			@Override
			protected Object doInBackground(Object... params) {
				// Passes the outcome to onPostExecute: "success", "failure" for a null or empty
				// response, or the exception message, which may be null and then shows no toast.
				String status = null;
				try {
					String siteId=null;
					if(cApplication.siteId!=null){
						siteId=cApplication.siteId;
					}
					tribuneActs=new TribuneService().getTribune(pageNum,siteId);
					if(tribuneActs!=null&&tribuneActs.getActs().size()>0){
						listTribune =tribuneActs.getActs();
						page = listTribune;
						status = "success";
					}else{
						status="failure";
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
				// page is set only on success, so a failed fetch adds no rows but still stops both
				// spinners.
				if (page != null) {
					listTribunes.addAll(page);
				}
				tribuneAdapter.notifyDataSetChanged();
				prv_layout.onFooterRefreshComplete();
				prv_layout.onHeaderRefreshComplete();
				if (result != null) {
					if ("success".equals(result)) {
						homeImgs=tribuneActs.getRecList();
						if(homeImgs!=null&&homeImgs.size()>0){
							homeImg=homeImgs.get(0);
							String imgurl=homeImg.getObjectShow();
							if(imgurl!=null&&imgurl.length()>0){
								Picasso.with(TribuneActivity.this).load(imgurl).into(img_tribune);
							}
						}
					} else if("failure".equals(result)) {
						showShortToast("获取数据失败");
					}else{
						showShortToast(String.valueOf(result));
					}
				}
			}
		});
	}

}
