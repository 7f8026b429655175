/*
 * Shows the signed-in user's saved shops and saved products in two tabs: shops in a list, products
 * in a grid, each inside its own pull-to-refresh container. Each time the screen resumes,
 * initDatas calls setType to style the tabs and clear both lists, then getlistcollection fetches
 * one page through CollectionService in the background and appends it on the UI thread. The tab
 * clicks, the footer pull and delCollection all work through the shared Type, pageNum and pageSize
 * fields and the two item lists. A successful delete resets pageNum and reloads the current tab
 * from its first page.
 */
package galtenor.bodong.com.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.adapter.CollectionBusinessAdapter;
import galtenor.bodong.com.adapter.CollectionProductAdapter;
import galtenor.bodong.com.base.BaseActivity;
import galtenor.bodong.com.base.CApplication;
import galtenor.bodong.com.entiy.BusinessCollection;
import galtenor.bodong.com.entiy.ProductCollection;
import galtenor.bodong.com.service.CollectionService;
import galtenor.bodong.com.view.PullToRefreshView;

/**
 * 
 * Description:(我的收藏控制类)
 */
public class MyCollectionActivity extends BaseActivity {
	/**
	 * Set in onCreate to the most recently created instance of this screen.
	 */
	public static MyCollectionActivity myCollectionActivity = null;
	private static String DIAN_PU = "business";
	private static String SHANG_PIN = "product";
	/**
	 * Because this field is static, it is shared across instances; initEvents reassigns it on
	 * every creation, and setType updates it on every tab change.
	 */
	private static String Type = DIAN_PU;
	private View icd_title;
	private ImageView img_back;
	// 切换店铺/商品
	private Button btn_collection_shop, btn_collection_product;
	// 店铺的长列表
	private ListView lv_collection;
	// 商品的网格列表
	private GridView mGridView;
	private PullToRefreshView ptrlv_collection, ptrlv_collection1;
	private TextView list_message,list_message1;
	private List<ProductCollection> pCollections = new ArrayList<ProductCollection>();
	private List<BusinessCollection> bCollections = new ArrayList<BusinessCollection>();
	// 店铺适配器
	private CollectionBusinessAdapter badapter;
	// 商品适配器
	private CollectionProductAdapter myAdapter;
	/**
	 * Zero-based page index sent to the service. It is reset to 0 on a tab switch, a reload or a
	 * delete, and the footer pull increments it.
	 */
	private int pageNum = 0;
	private int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		myCollectionActivity = this;
		initViews();
		initEvents();

	}
	

	@Override
	protected void initViews() {
		icd_title = findViewById(R.id.icd_title);
		icd_title.setBackgroundColor(getResources().getColor(
				R.color.title_nother_color));
		((TextView) icd_title.findViewById(R.id.txt_title)).setText("我的收藏");
		((TextView) icd_title.findViewById(R.id.txt_title)).setTextColor(getResources()
				.getColor(R.color.my_name_color));
		img_back = (ImageView) icd_title
				.findViewById(R.id.img_back);
		img_back.setImageResource(R.drawable.go_intent_color);		
		btn_collection_shop = (Button) findViewById(R.id.btn_collection_shop);
		btn_collection_product = (Button) findViewById(R.id.btn_collection_product);
		ptrlv_collection = (PullToRefreshView) findViewById(R.id.ptrlv_collection);
		ptrlv_collection1 = (PullToRefreshView) findViewById(R.id.ptrlv_collection1);
		lv_collection = (ListView) findViewById(R.id.lv_collection);
		list_message = (TextView) findViewById(R.id.list_message);
		list_message1 = (TextView) findViewById(R.id.list_message1);
		mGridView=(GridView) findViewById(R.id.gv_conllection);
	}

	@Override
	protected void initEvents() {
		icd_title.findViewById(R.id.ll_back).setOnClickListener(listener);
		btn_collection_shop.setOnClickListener(listener);
		btn_collection_product.setOnClickListener(listener);
		lv_collection.setOnItemClickListener(Itemlistener);
		btn_collection_shop.setBackgroundColor(getResources().getColor(
				R.color.order_btn_color));
		btn_collection_product.setBackgroundColor(getResources().getColor(
				R.color.bgcolor_tabhost));
		btn_collection_shop.setTextColor(getResources().getColor(R.color.white));
		btn_collection_product.setTextColor(getResources().getColor(
				R.color.order_btn_color));
		mGridView.setOnItemClickListener(gvListener);

		// 如果从别的Activity传来了类型就显示指定的界面，否则显示店铺界面

		Bundle extras = getIntent().getExtras();
		if (null != extras && !"".equals(extras)) {
			Type = extras.getString("collecttype");
		} else {
			// 默认店铺列表界面
			Type = DIAN_PU;
		}

	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here means that returning from a detail screen or a delete starts again from
		// page 0.
		initDatas();
	}

	@Override
	protected void initDatas() {
		// setType already clears both lists, so the clears below repeat that before page 0 is
		// requested.
		setType(Type);
		if (Type.equals(DIAN_PU)) {
			bCollections.clear();
			pageNum = 0;
			getlistcollection(Type, pageNum, pageSize);
			// The adapter wraps bCollections itself and is attached before the background fetch
			// can finish, so onPostExecute adds the page to the same list and notifies.
			badapter = new CollectionBusinessAdapter(MyCollectionActivity.this,
					bCollections, bviewOnclick);
			lv_collection.setAdapter(badapter);
		} else if (Type.equals(SHANG_PIN)) {
			pCollections.clear();
			pageNum = 0;
			// No product adapter is made here; onPostExecute builds one after each successful
			// product page.
			getlistcollection(Type, pageNum, pageSize);
		}
		ptrlv_collection.setOnFooterRefreshListener(footerRefreshListener);
		ptrlv_collection1.setOnFooterRefreshListener(footerRefreshListener);
	}
	/**
	 * 
	 * setType:根据传入的类型控制tab的样式和展示的列表
	 * @param type
	 *            店铺/商品
	 */
	private void setType(String type) {
		// Writing the shared Type lets the footer pull and later fetches request the tab now
		// shown.
		Type = type;
		pCollections.clear();
		bCollections.clear();
		if (type.equals(DIAN_PU)) {
			// 用户选择的是店铺
			btn_collection_shop.setBackgroundColor(getResources().getColor(
					R.color.order_btn_color));
			btn_collection_product.setBackgroundColor(getResources().getColor(
					R.color.title_nother_color));
			btn_collection_shop.setTextColor(getResources().getColor(
					R.color.white));
			btn_collection_product.setTextColor(getResources().getColor(
					R.color.order_btn_color));
			// Only one container is visible at a time: ptrlv_collection holds the shop list and
			// ptrlv_collection1 holds the product grid.
			ptrlv_collection.setVisibility(View.VISIBLE);
			ptrlv_collection1.setVisibility(View.GONE);

		} else if (type.equals(SHANG_PIN)) {
			btn_collection_shop.setBackgroundColor(getResources().getColor(
					R.color.title_nother_color));
			btn_collection_product.setBackgroundColor(getResources().getColor(
					R.color.order_btn_color));
			btn_collection_product.setTextColor(getResources().getColor(
					R.color.white));
			btn_collection_shop.setTextColor(getResources().getColor(
					R.color.order_btn_color));
			ptrlv_collection.setVisibility(View.GONE);
			ptrlv_collection1.setVisibility(View.VISIBLE);
		}

	}
	/**
	 * 
	 * getlistcollection:从服务器获取收藏的店铺或商品
	 */
	private void getlistcollection(final String type, final int pNum,
			final int pSize) {
		// doInBackground keeps the page, and onPostExecute appends it to the activity's list on the
		// UI thread. It returns "SUCCESS" only when the page had items. An empty page, an unknown
		// type or an exception message all count as non-success.
		AsyncTask<Object, Void, Object> task = new AsyncTask<Object, Void, Object>() {
			// These hold the page fetched in doInBackground until onPostExecute appends it; only
			// the one matching type is set.
			List<BusinessCollection> shops;
			List<ProductCollection> wares;

			@Override
			protected void onPreExecute() {
				showpDialog("正在加载...");
			};

			@Override
			protected Object doInBackground(Object... params) {
				try {
					if (type.equals(DIAN_PU)) {
						List<BusinessCollection> collections = new CollectionService()
								.getBCollection(CApplication.user.getId(), pNum,
										pSize);
						// A page with no items returns "FAILURE", which onPostExecute treats as
						// the end of the data.
						if (collections.size()>0&&collections!=null) {
							shops = collections;
						} else {
							return"FAILURE";
					    }
					} else if (type.equals(SHANG_PIN)) {
						List<ProductCollection> collections = new CollectionService()
								.getPCollection(CApplication.user.getId(), pNum,
										pSize);
						if (collections.size()>0&&collections!=null) {
							wares = collections;
						} else {
							return"FAILURE";
					    }
					} else {
						return "FAILURE";
					}
				} catch (Exception e) {
					// The exception message goes back as the result. Any text other than
					// "SUCCESS", including a null message, takes the failure branch, so the
					// message itself is not shown.
					return e.getMessage();
				}
				return "SUCCESS";
			}
			
			
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				dismisspDialog();
				ptrlv_collection.onHeaderRefreshComplete();
				ptrlv_collection.onFooterRefreshComplete();
				// Example: if a footer pull asks for page 2 and it comes back empty, the result is
				// "FAILURE". The items already loaded stay, the empty-state text is cleared
				// because the list is non-empty, and the "没有更多了!" toast appears.
				if (null != result && result.equals("SUCCESS")) {
					if (type.equals(DIAN_PU)) {
						// badapter wraps this same bCollections list, so appending and then
						// notifying refreshes the shop list in place.
						bCollections.addAll(shops);
						badapter.notifyDataSetChanged();
					} else if (type.equals(SHANG_PIN)) {
						pCollections.addAll(wares);
						// A new adapter is built over the whole accumulated pCollections on each
						// successful page, so the grid shows every page loaded so far.
						myAdapter = new CollectionProductAdapter(
								MyCollectionActivity.this, pCollections, pviewOnclick);
						mGridView.setAdapter(myAdapter);
						myAdapter.notifyDataSetChanged();
						mGridView.postInvalidate();
					}else {
						showShortToast(String.valueOf(result));
					}

				} else {
					if (type.equals(DIAN_PU)) {
						// The empty-state text is set only when nothing is loaded at all;
						// otherwise it is cleared.
						if (bCollections.size() <= 0) {
							list_message.setText("暂无收藏的店铺");
						}else {
							list_message.setText("");
						}
					}else if (type.equals(SHANG_PIN)) {
						if (pCollections.size() <= 0) {
							list_message1.setText("暂无收藏的商品");
						}else {
							list_message1.setText("");
						}
					}
					
					showShortToast("没有更多了!");
				}
			}
		};
		putAsyncTask(task);
	}
	

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// A tab click resets pageNum and lets setType clear the lists, so the chosen tab
			// rebuilds from its first page.
			switch (view.getId()) {
			case R.id.btn_collection_shop:
				pageNum = 0;
				setType(DIAN_PU);
				getlistcollection(Type, pageNum, pageSize);
				break;
			case R.id.btn_collection_product:
				pageNum = 0;
				setType(SHANG_PIN);
				getlistcollection(Type, pageNum, pageSize);
				break;
			case R.id.ll_back:
				finish();
				break;
			default:
				break;
			}

		}

	};
	AdapterView.OnItemClickListener Itemlistener=new  AdapterView.OnItemClickListener() {
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item comes from the list's adapter at the clicked position, and its id is passed on
		// as "bizId".
		if (bCollections != null && bCollections.size() > 0) {
			BusinessCollection collection = (BusinessCollection) parent
					.getItemAtPosition(position);
			String businessId = collection.getId();
			Bundle bundle = new Bundle();
			bundle.putString("bizId",businessId);
			String buytype = collection.getBuyType();
			// The buy-type code chooses the detail screen. "40" and any unrecognised value both
			// show the same toast.
			if ("10".equals(buytype)) {
				gotoActivity(MyCollectionActivity.this,
						TradingCardDetailActivity.class, bundle);
			} else if ("20".equals(buytype)) {
				gotoActivity(MyCollectionActivity.this,
						SubscribeMarkActivity.class, bundle);
			} else if ("30".equals(buytype)) {
				gotoActivity(MyCollectionActivity.this,
						DealSubscribeMarkActivity.class, bundle);
			} else if ("40".equals(buytype)) {
				showShortToast("该店铺暂无商品，不可查看！");
			} else {
				showShortToast("该店铺暂无商品，不可查看！");
			}

		}
	}
	};
	//商品
	AdapterView.OnItemClickListener gvListener = new  AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (pCollections != null && pCollections.size() > 0) {
				// The position indexes pCollections directly, the same list the grid's adapter
				// wraps.
				ProductCollection collection = pCollections.get(position);
				String wareid = collection.getId();
				String userId = CApplication.user.getId();
				Bundle bundle = new Bundle();
				bundle.putString("userId", userId);
				bundle.putString("wId", wareid);
				gotoActivity(MyCollectionActivity.this,
						ProductDetailActivity.class, bundle);

			}
			
		}
	};
	

	PullToRefreshView.OnFooterRefreshListener footerRefreshListener = new PullToRefreshView.OnFooterRefreshListener() {

		@Override
		public void onFooterRefresh(PullToRefreshView view) {
			// Either branch advances pageNum by one and asks for the next page of the current
			// Type, 10 items long.
			if (pCollections.size()>0) {
				pageNum++;
				pageSize = 10;
				getlistcollection(Type, pageNum, pageSize);
			}else {
				pageNum++;
				pageSize = 10;
				getlistcollection(Type, pageNum, pageSize);
			}

			// The footer state ends as soon as the request is queued; onPostExecute completes
			// ptrlv_collection again when the page arrives.
			ptrlv_collection.onFooterRefreshComplete();
			ptrlv_collection1.onFooterRefreshComplete();
		}
	};
	View.OnClickListener bviewOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The clicked view's tag is read as an Integer index into bCollections to find the id
			// to delete.
			delCollection(DIAN_PU, bCollections.get((Integer) v.getTag()).getId());
		}
	};
	
	View.OnClickListener pviewOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			delCollection(SHANG_PIN, pCollections.get((Integer) v.getTag()).getId());
		}
	};

	/** 删除收藏的店铺或商品，成功后重新加载当前列表 */
	private void delCollection(final String type, final String id) {
		putAsyncTask(new AsyncTask<Object, Void, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				try {
					CollectionService service = new CollectionService();
					// The type chooses between the shop and product delete calls. The service
					// result is returned unchanged, or the exception message if the call throws.
					return type.equals(DIAN_PU) ? service.deletebusiness(CApplication.user.getId(), id)
							: service.deleteproduct(CApplication.user.getId(), id);
				} catch (Exception e) {
					return e.getMessage();
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// Only "SUCCESS" triggers a reload from page 0 of the current tab. Any other
				// non-null result is shown as a toast, and a null result is ignored.
				if ("SUCCESS".equals(result)) {
					showShortToast("删除成功");
					pageNum = 0;
					initDatas();
				} else if (result != null) {
					showShortToast(String.valueOf(result));
				}
			}
		});
	}

};
