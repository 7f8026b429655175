/*
 * Shows a paged flea-market list with a header ad and a category strip, and shares through QQ and
 * WeChat. initDatas starts the first load with type START, which fills the ad list, the categories
 * and page 0 of items. Pulling the footer bumps nPageNum and loads the next page with type END,
 * which parses only items, and the public getFleamarketData loads a chosen class and page. Every
 * load fetches and parses in an AsyncTask, then appends to m_fmList, the list the adapter shows,
 * on the UI thread. WeChat requests and responses reach onReq and onResp through api.handleIntent.
 */
package galtenor.bodong.com.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import galtenor.bodong.com.R;
import galtenor.bodong.com.adapter.FleaMarketAdapter;
import galtenor.bodong.com.base.BaseActivity;
import galtenor.bodong.com.base.CApplication;
import galtenor.bodong.com.dialog.CameraUtil;
import galtenor.bodong.com.dialog.MMAlert;
import galtenor.bodong.com.entiy.CUser;
import galtenor.bodong.com.entiy.Classifies;
import galtenor.bodong.com.entiy.FleaMarketEntity;
import galtenor.bodong.com.entiy.HomeImg;
import galtenor.bodong.com.net.sourceforge.simcpux.Util;
import galtenor.bodong.com.service.FleaMarketService;
import galtenor.bodong.com.util.JsonUtil;
import galtenor.bodong.com.view.CustomShareBoard;
import galtenor.bodong.com.view.HorizontalListPopupWindow;
import galtenor.bodong.com.view.PullToRefreshView;

/**
 * 跳蚤市场
 */
public class FleaMarketActivity extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler {

	/**
	 * Filled from recList only on START loads; onClick and onPostExecute use only its first entry.
	 */
	private List<HomeImg> m_headImgLists = new ArrayList<HomeImg>();
	// 头部广告图
	private ImageView m_ivHeadimg;
	// 跳蚤市场listview
	private ListView m_lvFleaMarket;
	private PullToRefreshView prv_layout;
	private FleaMarketAdapter m_apaFleaMarket;
	/**
	 * Backing list handed to the adapter in initEvents, so rows appear by adding to it and calling
	 * notifyDataSetChanged. ListView positions are one past its indexes because of the header
	 * view.
	 */
	public List<FleaMarketEntity> m_fmList;
	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	public  static FleaMarketActivity marketActivity=null;
	// 每页条数
	int nPageSize = 10;
	// 页码
	int nPageNum = 0;
	public List<Classifies> m_cfList;
	Bundle m_bundle;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	CustomShareBoard shareBoard;
	private HorizontalListPopupWindow m_horizonListPoup;
	/**
	 * These static fields are set in onCreate, so each new instance overwrites them for all code
	 * that reads them.
	 */
	public static String mAppid;
	public static Tencent mTencent;
	public static IWXAPI api;
	private String siteId;
	// 当前的用户
	CUser cuser;
	private View icd_title;

	private ImageView imgv_back;
	private ImageView imgv_serach;
	private ImageView m_ivShare;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flea_market);
		this.marketActivity=this;

		mAppid = "QQ_APP_ID_PLACEHOLDER";
		mTencent = Tencent.createInstance(mAppid, this);

		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);

		initViews();
		initEvents();
		initDatas();
		// Runs after setup so any WeChat request or response carried by the launching intent
		// reaches onReq or onResp.
		api.handleIntent(getIntent(), this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent comes first so later getIntent() calls, including the footer's read of
		// classsifyId, see the new extras.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	protected void initViews() {
		icd_title=findViewById(R.id.icd_title);
		icd_title.setBackgroundColor(getResources().getColor(R.color.title_nother_color));
		((TextView)icd_title.findViewById(R.id.txt_title)).setText("跳蚤市场");
		((TextView)icd_title.findViewById(R.id.txt_title)).setTextColor(getResources().getColor(R.color.black));
		imgv_back=(ImageView)icd_title.findViewById(R.id.img_back);
		imgv_serach=(ImageView)icd_title.findViewById(R.id.img_right);

		imgv_back.setImageResource(R.drawable.go_intent_color);
		imgv_serach.setImageResource(R.drawable.biz_search);
	
		m_ivShare=(ImageView)icd_title.findViewById(R.id.img_secondright);
		m_ivShare.setImageResource(R.drawable.fenxiang);
		m_ivShare.setVisibility(View.VISIBLE);
		
		cuser = CApplication.user;
		prv_layout = (PullToRefreshView) findViewById(R.id.prv_layout);

		m_lvFleaMarket = (ListView) findViewById(R.id.flea_market_listview);
		LinearLayout la = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.title_flea_market, null);
		// The header is added as not selectable and takes list position 0, so item positions start
		// at 1.
		m_lvFleaMarket.addHeaderView(la, null, false);
		m_horizonListPoup = (HorizontalListPopupWindow) la
				.findViewById(R.id.flea_market_horizontalPopup);
		m_ivHeadimg = (ImageView) la.findViewById(R.id.headImg);

		m_fmList = new ArrayList<FleaMarketEntity>();
		m_cfList = new ArrayList<Classifies>();

	}

	@Override
	protected void initEvents() {
		((LinearLayout)icd_title.findViewById(R.id.ll_back)).setOnClickListener(this);
		m_ivShare.setOnClickListener(this);
		// The adapter must exist before initDatas starts the first load, because onPostExecute
		// notifies it.
		m_apaFleaMarket = new FleaMarketAdapter(this, m_fmList);
		m_lvFleaMarket.setAdapter(m_apaFleaMarket);

		m_lvFleaMarket.setOnItemClickListener(itemClickListener);
		prv_layout.setOnFooterRefreshListener(footerRefreshListener);

		m_ivHeadimg.setOnClickListener(this);
		
		// The adapter reports a row as tag, used directly as an index into m_fmList to open that
		// item's buyer in FleaMarketUserActivity.
		m_apaFleaMarket.setTitleClick(new FleaMarketAdapter.OnClickTitle() {
			@Override
			public void back(int tag) {
			Bundle poster = new Bundle();
			poster.putString("userID", m_fmList.get(tag).getBuyInfo().getId());
			gotoActivity(FleaMarketActivity.this, FleaMarketUserActivity.class, poster);
			}
		});
	}

	@Override
	protected void initDatas() {

		// When the classsifyId extra is present, the first load is limited to that class; with no
		// extras id stays null and the service overload without a class id is used.
		m_bundle = getIntent().getExtras();
		String id = null;
		if (m_bundle != null) {
			id = m_bundle.getString("classsifyId");
		}
		getFleamarketData(id, "START");
	}

	/**
	 * 加载跳蚤市场数据，type为"START"时同时加载头部广告和分类
	 */
	private void getFleamarketData(final String id, final String type) {
		putAsyncTask(new AsyncTask<Object, Void, Object>() {
			// the page is added to the shown list on the UI thread
			List<FleaMarketEntity> page = new ArrayList<FleaMarketEntity>();

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showpDialog("正在加载...");
			}

			@Override
			protected Object doInBackground(Object... params) {

				try {

					// siteId falls back to the empty string when the application has none. The
					// public loader reuses this field, so it sees whatever the last private load
					// stored.
					if (cApplication.siteId != null) {
						siteId = cApplication.siteId;
					}else{
						siteId = "";
					}
					String flea = null;
					if (id == null) {
						flea = new FleaMarketService().getFleaMarket(siteId,
								nPageSize, nPageNum);
					} else {
						flea = new FleaMarketService().getFleaMarket(siteId, id,
								nPageSize, nPageNum);
					}
					JSONObject jsonObject = new JSONObject(flea);
					if (flea != null) {
						// Only START parses recList and classifies into m_headImgLists and
						// m_cfList; END responses skip both keys.
						if ("START".equals(type)) {
							String recList = jsonObject.getString("recList");
							JSONArray recListArray = new JSONArray(recList);
							for (int i = 0; i < recListArray.length(); i++) {
								HomeImg hi = JsonUtil.fromJson(
										recListArray.getString(i), HomeImg.class);
								m_headImgLists.add(hi);
							}

							// 填充分类数据
							String classifies = jsonObject
									.getString("classifies");
							JSONArray classifiesArray = new JSONArray(classifies);
							for (int i = 0; i < classifiesArray.length(); i++) {
								Classifies fic = JsonUtil.fromJson(
										classifiesArray.getString(i), Classifies.class);
								m_cfList.add(fic);
							}
						}

						// 填充列表数据
						String fleamarket = jsonObject.getString("list");
						JSONArray fleaMarketAraay = new JSONArray(fleamarket);
						for (int i = 0; i < fleaMarketAraay.length(); i++) {
							FleaMarketEntity fmEntity = JsonUtil.fromJson(
									fleaMarketAraay.getString(i),
									FleaMarketEntity.class);
							// Items go to the task-local page rather than m_fmList, so the
							// adapter's list changes only on the UI thread.
							page.add(fmEntity);
						}
						return "SUCCESS";
					} else {
						return "FAILURE";
					}

				} catch (Exception e) {
					// Any parse or network exception becomes its message, which onPostExecute
					// shows as a toast. A null message makes result null, so nothing beyond
					// dismissing the dialog happens.
					return e.getMessage();
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				dismisspDialog();
				if (result != null) {

					if (result.equals("SUCCESS")) {

						// On START the header shows the first ad's image, or a placeholder
						// background when there are no ads, and the category strip receives
						// m_cfList.
						if ("START".equals(type)) {
							// 设置头部广告
							if (m_headImgLists != null
									&& m_headImgLists.size() > 0) {
								m_ivHeadimg
										.setScaleType(ImageView.ScaleType.FIT_XY);
								imageLoader.displayImage(
										m_headImgLists.get(0).getObjectShow(),
										m_ivHeadimg);
							} else {
								m_ivHeadimg
										.setBackgroundResource(R.drawable.loading1);
							}
							// 设置分类数据集合
							m_horizonListPoup.setFData(m_cfList, "flea");
						}
						// Page entries are appended only on SUCCESS, after the header and
						// categories are set.
						m_fmList.addAll(page);
						m_apaFleaMarket.notifyDataSetChanged();

					} else {
						if ("FAILURE".equals(String.valueOf(result))) {
							showShortToast("数据加载失败！");
						} else {
							showShortToast(String.valueOf(result));
						}
					}
				}

			}
		});
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int posion,
				long rowId) {
			Bundle bundle = new Bundle();
			// posion counts the header view, so posion 1 maps to m_fmList index 0.
			String id = m_fmList.get(posion - 1).getId();
			bundle.putString("id", id);
			String userId = "";

			// A logged-out user is passed as an empty userloginId rather than omitted.
			if (CApplication.user != null) {
				userId = CApplication.user.getId();
			}
			bundle.putString("userloginId", userId);
			FleaMarketActivity.this.gotoActivity(FleaMarketActivity.this,
					FleaMarketDetailsActivity.class, bundle);
		}
	};

	/**
	 * Loads one page of a given class. nPageNum and the classsifyId extra are written first, so
	 * after pagnum 2 the next footer pull asks for page 3 of the same class.
	 */
	public void getFleamarketData(final String classid, final int pagnum,
			final int pagsize) {
		// the footer's next page follows the chosen class
		nPageNum = pagnum;
		getIntent().putExtra("classsifyId", classid);

		putAsyncTask(new AsyncTask<Object, Void, Object>() {
			// the page is added to the shown list on the UI thread
			List<FleaMarketEntity> page = new ArrayList<FleaMarketEntity>();

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showpDialog("正在加载...");
			}

			@Override
			protected Object doInBackground(Object... params) {

				try {

					// Uses the siteId field as the last private load left it, and parses only the
					// item list.
					String flea = new FleaMarketService().getFleaMarket(siteId,
							classid, pagsize, pagnum);
					JSONObject jsonObject = new JSONObject(flea);

					if (flea != null) {

						// 填充列表数据
						String fleamarket = jsonObject.getString("list");
						JSONArray fleaMarketAraay = new JSONArray(fleamarket);
						for (int i = 0; i < fleaMarketAraay.length(); i++) {
							FleaMarketEntity fmEntity = JsonUtil.fromJson(
									fleaMarketAraay.getString(i),
									FleaMarketEntity.class);
							page.add(fmEntity);
						}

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
				dismisspDialog();
				// page is appended before the result is checked, so entries parsed before an
				// exception are still shown.
				m_fmList.addAll(page);
				m_apaFleaMarket.notifyDataSetChanged();
				if (result != null) {

					if (result.equals("SUCCESS")) {

					} else {
						if ("FAILURE".equals(String.valueOf(result))) {
							showShortToast("数据加载失败！");
						} else {
							showShortToast(String.valueOf(result));
						}
					}
				}

			}
		});

	}

	/**
	 * @Title 上拉加载
	 */

	PullToRefreshView.OnFooterRefreshListener footerRefreshListener = new PullToRefreshView.OnFooterRefreshListener() {

		public void onFooterRefresh(PullToRefreshView view) {
			// Advances the page before loading: after the START load of page 0, the first pull
			// asks for page 1 and the next for page 2.
			nPageNum = nPageNum + 1;
			// Re-reads classsifyId from the intent, so the next page stays in the class given by
			// the launch extras or by the public loader.
			m_bundle = FleaMarketActivity.this.getIntent().getExtras();
			String id = null;
			if (m_bundle != null) {
				id = m_bundle.getString("classsifyId");
			}
			// END makes the load skip the header ad and the categories.
			getFleamarketData(id, "END");

			// Completes the footer animation right after the task is queued, not when its data
			// arrives.
			prv_layout.onFooterRefreshComplete();

		}

	};

	private void postShare() {
		// The share board gets the static mTencent created in onCreate.
		shareBoard = new CustomShareBoard(this, mTencent, null);
		shareBoard.showAtLocation(getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
	}

	private void WeChatChare() {
		// On confirm, sends a fixed text to WeChat as a text message with scene 0, then closes
		// this screen.
		MMAlert.showAlert(
				this,
				"send text",
				new EditText(this),
				"确定",
				"取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String text = "这段文字发送自微信SDK示例程序";

						if (text == null || text.length() == 0) {
							return;
						}

						// 初始化一个WXTextObject对象
						WXTextObject textObj = new WXTextObject();
						textObj.text = text;

						// 用WXTextObject对象初始化一个WXMediaMessage对象
						WXMediaMessage msg = new WXMediaMessage();
						msg.mediaObject = textObj;
						msg.description = text;

						// 构造一个Req
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
						req.message = msg;
						req.scene = 0;

						// 调用api接口发送数据到微信
						api.sendReq(req);
						finish();
					}
				}, null);
	}

	/**
	 * Root of external storage, read once when the class loads; onActivityResult uses its tencent
	 * subfolder.
	 */
	private static final String SDCARD_ROOT = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * Appends the current time in milliseconds to type so each request gets its own transaction.
	 * For example, type text at 12345 ms gives text12345, and a null type yields only the digits.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.img_secondright:
			postShare();
			break;
		// Routes the first header ad by its buy type and passes its business id as bizId. 10, 20
		// and 30 open three different screens, 40 shows a toast, and any other value does nothing.
		case R.id.headImg:
			if (m_headImgLists != null && m_headImgLists.size()>0) {
				Bundle bundle = new Bundle();
				String buytype = m_headImgLists.get(0).getBuyType();
				String bizId = m_headImgLists.get(0).getBusinessId();
				bundle.putString("bizId", bizId);
				// 根据业务类别跳转
				if ("10".equals(buytype)) {
					gotoActivity(this, TradingCardDetailActivity.class, bundle);
				} else if ("20".equals(buytype)) {
					gotoActivity(this, SubscribeMarkActivity.class, bundle);
				} else if ("30".equals(buytype)) {
					gotoActivity(this,
							DealSubscribeMarkActivity.class, bundle);
				} else if ("40".equals(buytype)) {
					showShortToast("该店铺暂无商品，不可查看！");
				}
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onReq(BaseReq req) {
		// Incoming WeChat requests are accepted and ignored.
		switch (req.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		String result = "";

		// Every response shows a long toast whose text depends only on errCode: success, user
		// cancel, auth denied, or anything else.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = "xx";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "yy";
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "zz";
			break;
		default:
			result = "mm";
			break;
		}

		Toast.makeText(this, result, Toast.LENGTH_LONG).show();

	}

	static boolean isServerSideLogin = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// For request code 257, builds an app-data message from the returned photo path under the
		// tencent folder, with a 150 by 150 thumbnail. It sends the message to the WeChat timeline
		// and closes this screen.
		case 257: {
			WXAppExtendObject appdata = new WXAppExtendObject();
			String path = CameraUtil.getResultPhotoPath(this, data,
					SDCARD_ROOT + "/tencent/");
			appdata.filePath = path;
			appdata.extInfo = "this is ext info";

			WXMediaMessage msg = new WXMediaMessage();
			msg.setThumbImage(Util.extractThumbNail(path, 150, 150, true));
			msg.title = "this is title";
			msg.description = "this is description";
			msg.mediaObject = appdata;

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("appdata");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);

			finish();
			break;
		}
		default:
			break;
		}
	}

}
