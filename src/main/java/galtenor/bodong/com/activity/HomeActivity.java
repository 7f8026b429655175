/*
 * Runs the app's home screen. onCreate first binds the views, then attaches the listeners, then
 * requests the home data by the stored site id or, failing that, by latitude and longitude. A
 * background task fetches one Home object, copies its lists into fields, and setData shows only
 * the sections that came back with data. The tap listeners read those same fields by index to
 * choose a detail screen. Scrolling to the bottom pages in more liked wares, four at a time,
 * guarded by m_bLike. Tapping a liked ware while logged in fetches the cart count before opening
 * the product detail.
 */
package galtenor.bodong.com.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.adapter.BrandviewAdapter;
import galtenor.bodong.com.adapter.IconBtnGridviewAdapter;
import galtenor.bodong.com.adapter.MyViewPagerAdapter;
import galtenor.bodong.com.adapter.SiteAdapter;
import galtenor.bodong.com.base.AppClass;
import galtenor.bodong.com.base.BaseTabIteamActivity;
import galtenor.bodong.com.base.CApplication;
import galtenor.bodong.com.dialog.SimpleListDialog;
import galtenor.bodong.com.entiy.BCategory;
import galtenor.bodong.com.entiy.BusinessCollection;
import galtenor.bodong.com.entiy.Classifies;
import galtenor.bodong.com.entiy.GamesEntity;
import galtenor.bodong.com.entiy.Home;
import galtenor.bodong.com.entiy.HomeImg;
import galtenor.bodong.com.entiy.Invitation;
import galtenor.bodong.com.entiy.MySayEntity;
import galtenor.bodong.com.entiy.RecWares;
import galtenor.bodong.com.entiy.SiteList;
import galtenor.bodong.com.entiy.Tribune;
import galtenor.bodong.com.entiy.WareList;
import galtenor.bodong.com.entiy.flashSaleEntity;
import galtenor.bodong.com.service.HomePageService;
import galtenor.bodong.com.service.LikeService;
import galtenor.bodong.com.util.SysConst;
import galtenor.bodong.com.view.Clock;
import galtenor.bodong.com.view.CustomViewPager;
import galtenor.bodong.com.view.LinearViewPager;
import galtenor.bodong.com.view.MyGunDong;
import galtenor.bodong.com.view.SlideShowView;

/**
 * Implements View.OnClickListener so that one switch on the view id serves the message icon, the
 * site button, the fixed tiles and the footer image.
 */
public class HomeActivity extends BaseTabIteamActivity implements View.OnClickListener{

	// 全局Activity实例
	public static HomeActivity instance = null;
	public static String mediaDomain = SysConst.MEDIA_DOMAIN;
	private Button m_btnXiaoQu = null;
	private ImageView m_ivMessage = null;
	private EditText et_search = null;
	private TextView m_homeLoading = null; // 加载时的文字提示

	private SlideShowView m_viewGuangGaoLan = null; // 广告轮
	private LinearViewPager m_viewMoKuai; // 模块
	private CustomViewPager m_viewSheHui; // 社区
	private CustomViewPager m_viewShengHuo; // 生活
	private CustomViewPager m_viewLunTan; // 论坛
	private CustomViewPager m_viewJiaoYou; // 交友
	private CustomViewPager m_viewXiaoXiao; // 笑笑
	private CustomViewPager m_viewHuiWan; // 惠玩
	private ViewPager m_vpReHui; // 特卖

	private TextView m_tvQiangGouName; // 特卖名字
	private TextView m_tvName11, m_tvMiaoShu11, m_tvName22, m_tvMiaoShu22, m_tvName33, m_tvName44, m_tvName55, m_tvName66; // 跳蚤市场信息
	private ImageView m_ivQiangGou, m_ivImg11, m_ivImg22, m_ivImg33, m_ivImg44, m_ivImg55, m_ivImg66; // 特卖图片

	private MyGunDong m_gdHanHua; // 话语
	private MyGunDong m_gdTouTiao; // 头条

	private ScrollView m_scrollView = null; // 最外层的滑动界面
	private LinearLayout lineea = null;

	private List<GridView> m_rhGridViews; // 用于特卖滑动

	private LinearLayout ll_add_homelike_item;
	private List<View> m_rwViews; // 喜好列表

	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Starts empty and is replaced by the server's site list after loading. The site dialog built
	 * in onClick always reads the current value.
	 */
	private List<SiteList> siteLists = new ArrayList<SiteList>(); // 位置列表,显示用户的所在地和可选城市
	/**
	 * Public and static, created in initViews. setData appends the flash-sale ware to it each time
	 * it runs.
	 */
	public static List<WareList> m_wareLists = null;
	SiteList m_siteList = new SiteList(); // 位置列表,显示用户的所在地和可选城市
	private List<MySayEntity> voices = new ArrayList<MySayEntity>(); // 话语集合
	private List<Invitation> m_headLines = null; // 头条消息总的数据
	private List<HomeImg> footList; // 底部图片集合
	private List<Classifies> clasfs; // 跳蚤市场
	List<BusinessCollection> footBizs; // 底部类容数据
	List<BusinessCollection> heaDbizs = null; // 特卖中的数据

	private View m_qgView = null; // 抢购 惠生活
	private Clock m_clock = null; // 时钟

	/**
	 * Flash-sale data from Home. setData dereferences its ware without a further null check.
	 */
	flashSaleEntity m_flEntity;

	private LinearLayout m_layoutTeHui; // 今日特惠
	private LinearLayout m_layoutTeSe; // 地方特色

	private LinearLayout m_llYeXiaoWuCha; // 午茶 夜宵
	private LinearLayout m_layoutYeXiao; // 夜宵
	private LinearLayout m_layoutCha; // 下午茶

	private LinearLayout m_layoutDianNao; // 电脑跳蚤
	private LinearLayout m_layoutShouji; // 手机跳蚤
	private LinearLayout m_layoutZhuBao; // 珠宝跳蚤
	private LinearLayout m_layoutMeiRong; // 美容跳蚤
	private LinearLayout m_layoutXieBao; // 鞋包跳蚤
	private LinearLayout m_layoutShuMa; // 数码跳蚤

	private View m_vClasfs; // 跳蚤主包装

	private List<Tribune> tribunes = new ArrayList<Tribune>(); // 社区集合
	List<GamesEntity> games = new ArrayList<GamesEntity>(); // 惠玩
	private List<RecWares> recWares;
	
	private Home home;
	private List<BCategory> m_mokuaiGridViewList; // 模块的信息
	private String footimg; // 底部广告
	private ImageView img_footimg; // 底部广告图片
	private LinearLayout m_llXiHuan = null;  //喜欢商品
	private List<RecWares> m_rwLikes; // 喜欢商品数据
	/**
	 * Position in m_rwLikes of the last tapped liked ware. It is written by likeListener and read
	 * later by getCartNum's callback, so it links the tap to the asynchronous result.
	 */
	private int likeTag;  //判断跳转到第几个喜欢
	private String cartCount;   //购物车数量
	
	
	private MyViewPagerAdapter brandPagerAdapter;
	// 滑动
	private LinearLayout m_llReHui;		
	/**
	 * Gate for paging liked wares. getLike clears it before starting and sets it again only after
	 * a non-empty page, so once "no more" or an error comes back, scrolling no longer triggers
	 * loads.
	 */
	private boolean m_bLike=true;   //跳到第二组喜欢商品
	//首页定位信息
	public static String siteId; //站点ID
//--------------点击事件
	// 搜索栏监听
	TextView.OnEditorActionListener actionlistener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int arg1, KeyEvent arg2) {
			// Fires on any editor action, including one with an empty field. The query is passed
			// as typed and the field is cleared afterwards. Returning true marks the action as
			// consumed.
			String search=et_search.getText().toString();
			Bundle bundle = new Bundle();
			bundle.putString("search", search);
			gotoActivity(HomeActivity.this, SearchActivity.class, bundle);
			et_search.setText("");
			return true;
		}
	};
	// 图片轮播图监听
	SlideShowView.OnClickBack gglClickBack = new SlideShowView.OnClickBack() {
		@Override
		public void back(int page) {
			// The page index is applied to the static SlideShowView.imageUrls list. The buy-type
			// string then picks the target: "10" opens TradingCardDetailActivity, "20" opens
			// SubscribeMarkActivity, "30" opens DealSubscribeMarkActivity, and "40" shows a toast.
			// Any other value does nothing. The same mapping recurs for footer businesses, brand
			// grid items and the footer image.
			String bizId = SlideShowView.imageUrls.get(page).getBusinessId();
			String buytype = SlideShowView.imageUrls.get(page).getBuyType();
			Bundle bundle = new Bundle();
			bundle.putString("bizId", bizId);
			if ("10".equals(buytype)) {
				gotoActivity(HomeActivity.this,TradingCardDetailActivity.class, bundle);
			} else if ("20".equals(buytype)) {
				gotoActivity(HomeActivity.this, SubscribeMarkActivity.class, bundle);
			} else if ("30".equals(buytype)) {
				gotoActivity(HomeActivity.this, DealSubscribeMarkActivity.class, bundle);
			} else if ("40".equals(buytype)) {
				showShortToast("该店铺暂无商品，不可查看！");
				return;
			}
		}
	};
	
	
	//全内容模块监听
	LinearViewPager.OnClick gnmkClick = new LinearViewPager.OnClick() {
		@Override
		public void back(int page, int tab) {
			// Flattens the pager position into a list index. For example, were the page size 8,
			// page 1 tab 3 would read element 11 of m_mokuaiGridViewList.
			BCategory bCategory = m_mokuaiGridViewList.get(page*IconBtnGridviewAdapter.APP_PAGE_SIZE+tab);
			// Matched by display name. The flea-market category opens FleaMarketActivity with a
			// null classify id. Every other category opens TradingCardActivity with its cid and
			// the site name, falling back to a fixed default name when the stored one is null or
			// empty.
			if(bCategory.getName().equals("跳蚤市场")){
				Bundle bundle = new Bundle();
				bundle.putString("classsifyId", null);
				bundle.putString("tese", null);
				gotoActivity(HomeActivity.this, FleaMarketActivity.class, bundle);
			}else{
				Bundle bundle = new Bundle();
				bundle.putString("categoryId", bCategory.getCid());
				bundle.putString("tese", null);
				
				if (cApplication.sitename != null
						&& !"".equals(cApplication.sitename)) {
					bundle.putString("sitename", cApplication.sitename);
				} else {
					bundle.putString("sitename", "凯马广场");
				}
				
				gotoActivity(HomeActivity.this, TradingCardActivity.class, bundle);
			}
		}
	};

	// 底部已浏览多个图片的监听（包括社区、生活、论坛、交友、笑笑、惠玩监听）
	CustomViewPager.OnCustomClick customClick = new CustomViewPager.OnCustomClick() {

		@Override
		public void back(int index, CustomViewPager v) {
			// setData stores an Integer tag on each panel, and Integer.hashCode returns the value
			// itself. So `in` is the tribune position i, or 1000 for the games panel. The index
			// argument then selects the branch: -1 means the panel's business image, 0 to 998
			// means a child post of tribune `in`, and anything else means a game.
			int in = v.getTag().hashCode();
			Bundle bundle = new Bundle();

			// 底部包装图片的监听
			if (index == -1) {
				if(footBizs!=null && footBizs.size()>0){
					// footBizs is indexed by the same position as tribunes, because setData paired
					// footBizs.get(i) with tribune i when it filled the panel.
					String bizId = footBizs.get(in).getId();
					bundle.putString("bizId", bizId);
					
					String buytype = footBizs.get(in).getBuyType();
					if ("10".equals(buytype)) {
						gotoActivity(HomeActivity.this,TradingCardDetailActivity.class, bundle);
					} else if ("20".equals(buytype)) {
						gotoActivity(HomeActivity.this, SubscribeMarkActivity.class, bundle);
					} else if ("30".equals(buytype)) {
						gotoActivity(HomeActivity.this, DealSubscribeMarkActivity.class, bundle);
					} else if ("40".equals(buytype)) {
						showShortToast("该店铺暂无商品，不可查看！");
						return;
					}
				}
			}
			// 论坛点击监听
			else if (index != -1 && index < 999) {
				if(tribunes!=null &&tribunes.size()>0 ){
				// Looks up the tapped child post inside the tribune at position `in`, then opens
				// its detail by id.
				String id = tribunes.get(in).getChildren().get(index).getId();
				bundle.putString("id", id);
				gotoActivity(HomeActivity.this, TribuneDetailActivity.class,bundle);
				}
			}else {// 惠玩打开游戏链接
				// Game clicks arrive offset by 1000. For example, index 1002 reads games.get(2).
				index = index - 1000;
				if(index < games.size()){
					String path = games
							.get(index).getUrl();
					Uri uri = Uri.parse(path);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// Opens the game URL with ACTION_VIEW, so whichever installed app handles that
					// URI shows it.
					startActivity(intent);
				}
			}

		}
	};
	
	// 特卖
		AdapterView.OnItemClickListener headBizsListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int page,
					long arg3) {
					
				// Casts the clicked item to BusinessCollection, which relies on BrandviewAdapter
				// returning the heaDbizs entries as items. The buy type then chooses the screen as
				// in the slideshow listener.
				String bizId = ((BusinessCollection) arg0.getItemAtPosition(page)).getId();
				Bundle bundle = new Bundle();
				bundle.putString("bizId", bizId);
				
				
				String buytype = ((BusinessCollection) arg0.getItemAtPosition(page)).getBuyType();
				if ("10".equals(buytype)) {
					gotoActivity(HomeActivity.this,TradingCardDetailActivity.class, bundle);
				} else if ("20".equals(buytype)) {
					gotoActivity(HomeActivity.this, SubscribeMarkActivity.class, bundle);
				} else if ("30".equals(buytype)) {
					gotoActivity(HomeActivity.this, DealSubscribeMarkActivity.class, bundle);
				} else if ("40".equals(buytype)) {
					showShortToast("该店铺暂无商品，不可查看！");
					return;
				}
				
			}
		};
	/*
	 * 喜欢界面单击事件
	 */
		View.OnClickListener likeListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The tag is the running position assigned in addLikeView, which lines up with
				// m_rwLikes because both grow in step.
				likeTag=v.getTag().hashCode();
				if(m_rwLikes!=null && m_rwLikes.size()>0){
					// Stored in a field because, for a logged-in user, the detail screen is opened
					// later from getCartNum's callback.
					likewId=m_rwLikes.get(likeTag).getId();
					// A logged-in user goes through getCartNum so that the detail screen receives
					// a cartNum. A guest goes straight to the detail screen with an empty userId
					// and no cart count.
					if(CApplication.user!=null) {
		        		String userId=CApplication.user.getId();
						getCartNum(userId);
		        	}
		        	else {
						String userId="";
						Bundle bundle=new Bundle();
						bundle.putString("wId",likewId);
						bundle.putString("userId",userId );
						bundle.putString("activity", "HomeActivity");
						bundle.putString("buyType",m_rwLikes.get(likeTag).getBusiness().getBuyType());
						bundle.putString("code", m_rwLikes.get(likeTag).getCode()); 
						//商品详情
						gotoActivity(HomeActivity.this, ProductDetailActivity.class,bundle);
		        	}	
				}
			}
		};
		private String likewId; //商品id
//--------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		// Exposes this activity through the static field as soon as it is created.
		instance=this;
		
		// Order matters: initEvents attaches listeners to the views initViews found, and initDatas
		// ends in setData, which writes to those views.
		initViews();
		initEvents();
		initDatas();
	}	

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void init() {

	}

	@Override
	protected void initViews() {
		// 加载视图
		View view = findViewById(R.id.home_title);
		m_btnXiaoQu = (Button) view.findViewById(R.id.btn_pull_local); // 顶端位置
		m_ivMessage = (ImageView) view.findViewById(R.id.home_messige_iv); // 首页消息
		et_search = (EditText) view.findViewById(R.id.et_search); // 搜索
		m_homeLoading = (TextView) findViewById(R.id.home_loading); // 加载文字显示

		lineea = (LinearLayout) findViewById(R.id.lineea);

		m_viewGuangGaoLan = (SlideShowView) findViewById(R.id.home_GuangGaoLan_view);
		m_viewMoKuai = (LinearViewPager) findViewById(R.id.home_hd); // 模块

		// 底部包含多个图片的视图，当没有照片时隐藏不占
		m_viewSheHui = (CustomViewPager) findViewById(R.id.home_shehui);
		m_viewShengHuo = (CustomViewPager) findViewById(R.id.home_shenghuo);
		m_viewLunTan = (CustomViewPager) findViewById(R.id.home_luntan);
		m_viewJiaoYou = (CustomViewPager) findViewById(R.id.home_jiaoyou);
		m_viewXiaoXiao = (CustomViewPager) findViewById(R.id.home_xiaoxiao);
		m_viewHuiWan = (CustomViewPager) findViewById(R.id.home_huiwan);

		// 滚到部分,当没有照片时隐藏不占
		m_gdHanHua = (MyGunDong) findViewById(R.id.home_hanhua); // 话语
		m_gdTouTiao = (MyGunDong) findViewById(R.id.home_toutiao); // 头条

		m_scrollView = (ScrollView) findViewById(R.id.home_scrollview);

		ll_add_homelike_item = (LinearLayout) findViewById(R.id.ll_add_homelike_item);

		// Placeholder lists so the fields are non-null before loading. getHomeInfo's callback
		// replaces most of them with the server's values, which may themselves be null.
		m_headLines = new ArrayList<Invitation>();
		m_wareLists = new ArrayList<WareList>();
		// 抢购部分, 当没有照片时隐藏不占
		m_qgView = findViewById(R.id.home_qianggou);
		m_tvQiangGouName = (TextView) m_qgView
				.findViewById(R.id.qianggou_nameci_tv);
		m_ivQiangGou = (ImageView) m_qgView.findViewById(R.id.hd_yi_img_iv);

		m_layoutTeHui = (LinearLayout) m_qgView.findViewById(R.id.ll_jinri_tehui);
		m_layoutTeSe = (LinearLayout) m_qgView.findViewById(R.id.ll_difang_tese);

		//滑动控件
		m_llReHui = (LinearLayout) findViewById(R.id.ll_brand);  //包装控件
		m_vpReHui = (ViewPager) findViewById(R.id.vp_rehui);  //滑动控件
		m_rhGridViews = new ArrayList<GridView>();
		
		
//午茶 夜宵
		m_llYeXiaoWuCha = (LinearLayout) findViewById(R.id.ll_cha_yexiao); // 午茶 夜宵
		m_layoutCha = (LinearLayout) findViewById(R.id.ll_xia_wu_cha); // 下午茶
		m_layoutYeXiao = (LinearLayout) findViewById(R.id.ll_ye_xiao); // 夜宵
		
		clasfs = new ArrayList<Classifies>();
// 回市场
		m_vClasfs = findViewById(R.id.home_huishichang);
		
		m_layoutDianNao = (LinearLayout) m_vClasfs.findViewById(R.id.ll_diannao_tiaozao); // 电脑
		m_layoutShouji = (LinearLayout) m_vClasfs.findViewById(R.id.ll_shouji_tiaozao); // 手机
		m_layoutZhuBao = (LinearLayout) m_vClasfs.findViewById(R.id.ll_zhubao_tiaozao); // 珠宝
		m_layoutMeiRong = (LinearLayout) m_vClasfs.findViewById(R.id.ll_meirong_tiaozao); // 美容
		m_layoutXieBao = (LinearLayout) m_vClasfs.findViewById(R.id.ll_xiebao_tiaozao); // 鞋包
		m_layoutShuMa = (LinearLayout) m_vClasfs.findViewById(R.id.ll_shuma_tiaozao); // 数码

		m_tvName11 = (TextView) m_vClasfs.findViewById(R.id.tv_11_name); // 名字
		m_tvMiaoShu11 = (TextView) m_vClasfs.findViewById(R.id.tv_11_miaoshu); // 描述
		m_ivImg11 = (ImageView) m_vClasfs.findViewById(R.id.iv_11_img); // 图片

		m_tvName22 = (TextView) m_vClasfs.findViewById(R.id.tv_22_name); // 名字
		m_tvMiaoShu22 = (TextView) m_vClasfs.findViewById(R.id.tv_22_miaoshu); // 描述
		m_ivImg22 = (ImageView) m_vClasfs.findViewById(R.id.iv_22_img); // 图片

		m_tvName33 = (TextView) m_vClasfs.findViewById(R.id.tv_33_name); // 名字
		m_ivImg33 = (ImageView) m_vClasfs.findViewById(R.id.iv_33_img); // 图片

		m_tvName44 = (TextView) m_vClasfs.findViewById(R.id.tv_44_name); // 名字
		m_ivImg44 = (ImageView) m_vClasfs.findViewById(R.id.iv_44_img); // 图片

		m_tvName55 = (TextView) m_vClasfs.findViewById(R.id.tv_55_name); // 名字
		m_ivImg55 = (ImageView) m_vClasfs.findViewById(R.id.iv_55_img); // 图片

		m_tvName66 = (TextView) m_vClasfs.findViewById(R.id.tv_66_name); // 名字
		m_ivImg66 = (ImageView) m_vClasfs.findViewById(R.id.iv_66_img); // 图片
		
		footBizs = new ArrayList<BusinessCollection>();

//底部广告
		img_footimg = (ImageView) findViewById(R.id.home_footimg);
		footList = new ArrayList<HomeImg>();
		m_llXiHuan = ((LinearLayout) findViewById(R.id.home_xihuan));
		m_rwViews = new ArrayList<View>();
		m_rwLikes = new ArrayList<RecWares>();
		recWares = new ArrayList<RecWares>();
		m_bLike=true;
		// The countdown clock is looked up inside the flash-sale block and started by setClock in
		// initEvents.
		m_clock = (Clock) findViewById(R.id.home_qianggou).findViewById(R.id.home_clock); // 倒计时

		// Sizing must run after the views above are found, because it resizes several of them.
		setViewSize();
		
	}
	
	/*
	 * 设置图的大小
	 */
	private void setViewSize(){	
		// 惠抢购部分图片大小根据图片比例设置
		int width=AppClass.DisplayMetricsWidth(HomeActivity.this);
		// The width shrinks by a fixed 20 while the height scales from the full screen width. For
		// example, a 1080-wide screen gives w 1060 and h of about 426.24 for this block.
		float w=width-20;
		float h=(float) (width*0.39466666666666667);
		System.out.println(" 惠抢购 w = " + w);
		System.out.println(" 惠抢购 h = " + h);
		AppClass.setSize(m_qgView, w, h);
		
		// 跳蚤市场板块栏根据图片比例设置
		width=AppClass.DisplayMetricsWidth(HomeActivity.this);
		w=width-20;
		// With a 1080-wide screen this block is 1060 by 717.12.
		h=(float) (width*0.664);
		System.out.println(" 跳蚤市场 w = " + w);
		System.out.println(" 跳蚤市场 h = " + h);
		AppClass.setSize(m_vClasfs, w, h);
		
		// 惠(大)类型版块栏根据图片比例设置
		width=AppClass.DisplayMetricsWidth(HomeActivity.this);
		w=width-20;
		h=(float) (width*0.49866666666666665);
		System.out.println(" 社区 w = " + w);
		System.out.println(" 社区 h = " + h);
		// All six category panels share one size, so a change here resizes them all.
		AppClass.setSize(m_viewSheHui, w, h);
		AppClass.setSize(m_viewShengHuo, w, h);
		AppClass.setSize(m_viewLunTan, w, h);
		AppClass.setSize(m_viewJiaoYou, w, h);
		AppClass.setSize(m_viewXiaoXiao, w, h);
		AppClass.setSize(m_viewHuiWan, w, h);
	}
	@Override
	protected void initEvents() {
		// 设置事件
		et_search.setOnEditorActionListener(actionlistener);
		m_ivMessage.setOnClickListener(this);
		m_btnXiaoQu.setOnClickListener(this);

		// 监听SlideShowView广告轮
		m_viewGuangGaoLan.setOnClickBack(gglClickBack);

		// 监听图片内容模块
		m_viewMoKuai.setOnClick(gnmkClick);

		// The listener returns false, so the ScrollView still handles the scroll itself. The
		// listener only watches for reaching the bottom.
		m_scrollView.setOnTouchListener(new TouchListenerImpl());

		// 下午茶 夜宵模块
		m_layoutCha.setOnClickListener(this);
		m_layoutYeXiao.setOnClickListener(this);

		// 头条点击事件
		m_gdTouTiao.setHeadClick(new MyGunDong.HeadOnClick() {
			@Override
			public void onClick(int index, String url) {
				// The index from the ticker is applied to m_headLines, the same list setData
				// passed to m_gdTouTiao.
				String id = m_headLines.get(index).getId();
				Bundle bundle = new Bundle();
				bundle.putString("id", id);
				gotoActivity(HomeActivity.this,PublishHeadDetailActivity.class, bundle);
			}
		});
		
		// 惠：特卖事件
		m_ivQiangGou.setOnClickListener(this);
		

		// 惠：今日惠卖
		m_layoutTeHui.setOnClickListener(this);// 特惠

		// 惠：地方特色
		m_layoutTeSe.setOnClickListener(HomeActivity.this);

		// 跳蚤市场模块
		m_layoutDianNao.setOnClickListener(HomeActivity.this);
		m_layoutShouji.setOnClickListener(HomeActivity.this);
		m_layoutZhuBao.setOnClickListener(HomeActivity.this);
		m_layoutMeiRong.setOnClickListener(HomeActivity.this);
		m_layoutXieBao.setOnClickListener(HomeActivity.this);
		m_layoutShuMa.setOnClickListener(HomeActivity.this);

		// 社区集合
		m_viewSheHui.setOnClick(customClick);
		m_viewShengHuo.setOnClick(customClick);
		m_viewXiaoXiao.setOnClick(customClick);
		m_viewLunTan.setOnClick(customClick);
		m_viewJiaoYou.setOnClick(customClick);
		m_viewHuiWan.setOnClick(customClick);

		// 底部监听
		img_footimg.setOnClickListener(this);

		// 启动倒计时
		setClock();
	}

	@Override
	protected void initDatas() {
		
		// 通过站点id获取首页信息
		if(cApplication.siteId!=null){
			siteId=cApplication.siteId;
			getHomeInfo(siteId,"","");
		}else{
			getHomeInfo(null,cApplication.latitude,cApplication.longitude);
		}
	}
	
	private void setClock() {
		// Starts the countdown and registers a callback that shows a toast when the countdown
		// ends.
		m_clock.Start();
		m_clock.setRestart(new Clock.EndTime() {
			
			@Override
			public void back() {
				showShortToast("倒计时结束了!");
			}
			
		});
	}


	@Override
	public void onClick(View v) {
	// The default label sitting between cases does not change matching. Java still checks every
	// case label, so ids listed after it are dispatched normally.
	switch (v.getId()) {
		case R.id.home_messige_iv:  //跳转到消息页面
			gotoActivity(HomeActivity.this, MessageActivity.class);
			break;
		case R.id.btn_pull_local: // 跳转到切换地方页面
			// The dialog is built from siteLists as it is at tap time. Before loading, that is the
			// empty initial list.
			final SimpleListDialog sDialog = new SimpleListDialog(HomeActivity.this); // 创建选择位置对话框
			final SiteAdapter sAdapter = new SiteAdapter(HomeActivity.this, siteLists); // 位置显示集合
			sDialog.setTitle("位置选择");
			sDialog.setAdapter(sAdapter);

			// 执行监听事件
			sDialog.setOnSimpleListItemClickListener(new SimpleListDialog.onSimpleListItemClickListener() {
				@Override
				public void onItemClick(int position) {
					SiteList sList = siteLists.get(position);
					m_btnXiaoQu.setText(sList.getSiteName());
					// After storing the chosen site's id and name, the tab host is started again
					// and this activity finishes, so a fresh home screen loads.
					setSiteId(sList.getId());
					setSitename(sList.getSiteName());
					startActivity(new Intent(HomeActivity.this,MainTabActivity.class));
					finish();
				}
			});

				sDialog.setCancelable(true);
				sDialog.setCanceledOnTouchOutside(true);
				sDialog.show();
			
			
			break;
		case R.id.ll_xia_wu_cha://下午茶，跳转到TradingCardActivity
			Bundle bcha = new Bundle();
			// Category "0" combined with a feature label asks TradingCardActivity for a themed
			// listing rather than a specific category. The night-snack and local-feature tiles
			// follow the same pattern.
			bcha.putString("categoryId", "0");
			bcha.putString("tese", "下午茶");
			if (cApplication.sitename != null 
					&& !"".equals(cApplication.sitename)) {
				bcha.putString("sitename", cApplication.sitename);
			} else {
				bcha.putString("sitename", "凯马广场");
			}
			
			gotoActivity(HomeActivity.this, TradingCardActivity.class, bcha);
			break;
		default:
			break;
		case R.id.ll_ye_xiao: //夜宵，跳转到TradingCardActivity

			Bundle bye = new Bundle();
			bye.putString("categoryId", "0");
			bye.putString("tese", "夜宵");
			if (cApplication.sitename != null 
					&& !"".equals(cApplication.sitename)) {
				bye.putString("sitename", cApplication.sitename);
			} else {
				bye.putString("sitename", "凯马广场");
			}
			
			gotoActivity(HomeActivity.this, TradingCardActivity.class, bye);
			break;
		case R.id.home_footimg:  //底部图片广告

			// Reads the entry whose picture is shown (the last), so a tap before any foot image
			// has loaded throws on the empty list.
			String bizId = footList.get(footList.size() - 1).getBusinessId();
			String buytype = footList.get(footList.size() - 1).getBuyType();
			Bundle bun = new Bundle();
			bun.putString("bizId", bizId);
			
			if ("10".equals(buytype)) {
				gotoActivity(HomeActivity.this, TradingCardDetailActivity.class, bun);
			} else if ("20".equals(buytype)) {
				gotoActivity(HomeActivity.this, SubscribeMarkActivity.class, bun);
			} else if ("30".equals(buytype)) {
				gotoActivity(HomeActivity.this, DealSubscribeMarkActivity.class, bun);
			} else if ("40".equals(buytype)) {
				showShortToast("该店铺暂无商品，不可查看！");
				return;
			}
			break;
			
		case R.id.hd_yi_img_iv: //跳转到QiangGouActivity
			// Opens the flash-sale screen with an empty bundle.
			Bundle qg = new Bundle();
			gotoActivity(HomeActivity.this, QiangGouActivity.class, qg);
			
			break;
		case R.id.ll_jinri_tehui: //今日特惠
			gotoActivity(this, TodayInduAcitivity.class);
			
			break;

		case R.id.ll_difang_tese: //地方特色
			Bundle de = new Bundle();
			de.putString("categoryId", "0");
			de.putString("tese", "特色");
			if (cApplication.sitename != null 
					&& !"".equals(cApplication.sitename)) {
				de.putString("sitename", cApplication.sitename);
			} else {
				de.putString("sitename", "凯马广场");
			}
			gotoActivity(HomeActivity.this, TradingCardActivity.class, de);
			
			break;

// ------------------跳蚤市场跳转到FleaMarketActivity------------------
		case R.id.ll_diannao_tiaozao: //电脑跳蚤
			// Each flea-market case checks the list size before indexing, so a tap arriving before
			// data loads, or when fewer categories came back, falls through to break.
			if (clasfs.size() <= 0) break;

			Bundle ddn = new Bundle();
			// Each flea-market tile uses a fixed position in clasfs, from 0 for computers to 5 for
			// digital goods. setData fills the same six tiles in the same order, and a tile whose
			// position the list lacks does nothing.
			ddn.putString("classsifyId", clasfs.get(0).getId());
			if (cApplication.sitename != null 
					&& !"".equals(cApplication.sitename)) {
				ddn.putString("sitename", cApplication.sitename);
			} else {
				ddn.putString("sitename", "凯马广场");
			}
			gotoActivity(HomeActivity.this, FleaMarketActivity.class, ddn);
			break;
		case R.id.ll_shouji_tiaozao: //手机跳蚤
			if (clasfs.size() <= 1) break;

			Bundle sjb = new Bundle();
			sjb.putString("classsifyId", clasfs.get(1).getId());
			if (cApplication.sitename != null 
					&& !"".equals(cApplication.sitename)) {
				sjb.putString("sitename", cApplication.sitename);
			} else {
				sjb.putString("sitename", "凯马广场");
			}
			gotoActivity(HomeActivity.this, FleaMarketActivity.class, sjb);
			break;
		case R.id.ll_zhubao_tiaozao: //珠宝跳蚤
			if (clasfs.size() <= 2) break;

			Bundle zhubao = new Bundle();
			zhubao.putString("classsifyId", clasfs.get(2).getId());
			if (cApplication.sitename != null 
					&& !"".equals(cApplication.sitename)) {
				zhubao.putString("sitename", cApplication.sitename);
			} else {
				zhubao.putString("sitename", "凯马广场");
			}
			gotoActivity(HomeActivity.this, FleaMarketActivity.class, zhubao);
			break;
		case R.id.ll_meirong_tiaozao: //美容跳蚤
			if (clasfs.size() <= 3) break;

			Bundle meirong = new Bundle();
			meirong.putString("classsifyId", clasfs.get(3).getId());
			if (cApplication.sitename != null 
					&& !"".equals(cApplication.sitename)) {
				meirong.putString("sitename", cApplication.sitename);
			} else {
				meirong.putString("sitename", "凯马广场");
			}
			gotoActivity(HomeActivity.this, FleaMarketActivity.class, meirong);
			break;
		case R.id.ll_xiebao_tiaozao: //鞋包跳蚤
			if (clasfs.size() <= 4) break;

			Bundle xb = new Bundle();
			xb.putString("classsifyId", clasfs.get(4).getId());
			if (cApplication.sitename != null 
					&& !"".equals(cApplication.sitename)) {
				xb.putString("sitename", cApplication.sitename);
			} else {
				xb.putString("sitename", "凯马广场");
			}
			gotoActivity(HomeActivity.this, FleaMarketActivity.class, xb);
			break;
		case R.id.ll_shuma_tiaozao: //数码跳蚤
			if (clasfs.size() <= 5) break;

			Bundle sm = new Bundle();
			sm.putString("classsifyId", clasfs.get(5).getId());
			if (cApplication.sitename != null 
					&& !"".equals(cApplication.sitename)) {
				sm.putString("sitename", cApplication.sitename);
			} else {
				sm.putString("sitename", "凯马广场");
			}
			gotoActivity(HomeActivity.this, FleaMarketActivity.class, sm);
			break;
		}

	}

	private class TouchListenerImpl implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_MOVE does any work. Lifting the finger is ignored.
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:// 滑动结束

				break;
			case MotionEvent.ACTION_MOVE:
				int scrollY = v.getScrollY();// 当前划过的距离
				int height = v.getHeight();// 整个视图的高度
				int scrollViewMeasuredHeight = m_scrollView
						.getChildAt(0).getMeasuredHeight();// scrollview的包装高度
				if (scrollY == 0) {
					System.out.println("滑动到了顶端 view.getScrollY()=" + scrollY);
				}
				
				// 滑到底部时加载更多喜欢商品
				if ((scrollY + height) == scrollViewMeasuredHeight && m_bLike) {
					getLike();
				}
				
				break;
			}
			return false;
		}
	}
	/**
	 * 获取首页数据
	 * 
	 * @param siteId
	 *            站点id
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 */
	private void getHomeInfo(final String siteId, final String latitude,final String longitude) {
		// doInBackground reports "success", "failure" or the exception's message, and the Home
		// result is kept in the home field for the UI-thread callback. A null exception message
		// reaches onPostExecute as null, and nothing is shown.
		putAsyncTask(new AsyncTask<Object, Void, Object>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Object doInBackground(Object... params) {
				String msg = "";
				try {
    					if(siteId!=null){
    						home=new HomePageService().getHomeInfo(siteId);
    					}else{
    						home=new HomePageService().getHomeInfo(latitude, longitude);
    					}
						if(home!=null) {
							// 程序运行成功
							msg = "success";
						} else {
							// 程序运行失败
							msg = "failure";
						}
				} catch (Exception e) {
					// 异常处理信息
					 msg = e.getMessage();
				}
				return msg;
			}

			/**
			 * 执行界面显示
			 */
			@Override
			protected void onPostExecute(Object result) {				
				super.onPostExecute(result);
				if (result != null) {
					if ("success".equals(String.valueOf(result))) {
						// Replaces the fields set up in initViews with the server's lists, any of
						// which may be null. This is why setData checks each one before use.
						m_mokuaiGridViewList=home.getCategorys();
						footList=home.getFootImgObj();
						siteLists=home.getSiteList();
						voices=home.getVoices();
						tribunes=home.getActs();
						games=home.getGames();
						m_headLines=home.getHeadLines();
						m_flEntity=home.getFlashSale();
						m_siteList=home.getSite();
						footBizs = home.getFootBizs();    
						heaDbizs = home.getHeaDbizs();
						recWares=home.getRecWares();
						clasfs=home.getClasfs();
						setData();//显示界面
						
						} 
					else if ("failure".equals(String.valueOf(result))) {
						showShortToast("数据加载失败！");
					} else {
						showShortToast(String.valueOf(result));
					}
				}
			}
		});
	}
	
	private void setData(){
		// Shows the resolved site on the location button and stores its id and name for later
		// calls.
		if (m_siteList != null) {
			m_btnXiaoQu.setText(m_siteList.getSiteName());
			setSiteId(m_siteList.getId());
			setSitename(m_siteList.getSiteName());
 } 

		// Visibility here depends on the static SlideShowView.imageUrls, not on the Home object
		// fetched above.
		if (SlideShowView.imageUrls != null && SlideShowView.imageUrls.size() > 0) {
			//有广告图片
			m_viewGuangGaoLan.setVisibility(View.VISIBLE);	
 		} 
		if (voices != null && voices.size() > 0) {// 说说显示
			m_gdHanHua.setVisibility(View.VISIBLE);
			m_gdHanHua.setData(voices, R.drawable.xiaolaba, "喊话", this);
		} 
		if (m_mokuaiGridViewList != null && m_mokuaiGridViewList.size() > 0) {
			m_viewMoKuai.setVisibility(View.VISIBLE);
			m_viewMoKuai.setData(m_mokuaiGridViewList);
		} 
		if (m_headLines != null && m_headLines.size() > 0) { //头条消息显示
				m_gdTouTiao.setVisibility(View.VISIBLE);
				m_gdTouTiao.setData(m_headLines, R.drawable.shequtoutiao, "头条");
		} 
		// The flash-sale block is always made visible, with or without flash-sale data.
		m_qgView.setVisibility(View.VISIBLE);  //总有
//	 惠抢购显示
		if (m_flEntity != null) { 
			m_tvQiangGouName.setText(m_flEntity.getWare().getName());
			Picasso.with(HomeActivity.this).load(m_flEntity.getWare().getMainImgUrl()).into(m_ivQiangGou);
			m_wareLists.add(m_flEntity.getWare());
		}

		if (heaDbizs != null && heaDbizs.size()>0) {
			m_llReHui.setVisibility(View.VISIBLE);
			// The float division keeps the remainder, so a partial last page still gets its own
			// grid. For example, with 7 businesses and a page size of 6, ceil(7 / 6.0) gives 2
			// pages.
			int brandpageCount = (int) Math.ceil(heaDbizs.size() / (float) BrandviewAdapter.APP_PAGE_SIZE);
			m_rhGridViews = new ArrayList<GridView>();

			for (int j = 0; j < brandpageCount; j++) {
				GridView brandPage = new GridView(this);
				// Every grid receives the whole list plus its page number j, so that the adapter
				// can pick out that page's slice.
				brandPage.setAdapter(new BrandviewAdapter(HomeActivity.this,heaDbizs, j));
				brandPage.setGravity(Gravity.CENTER);
				brandPage.setHorizontalSpacing(11);
				brandPage.setVerticalSpacing(11);
				brandPage.setClickable(true);
				brandPage.setFocusable(true);
				brandPage.setNumColumns(3);
				brandPage.setOnItemClickListener(headBizsListener);
				brandPage.setBackgroundColor(getResources().getColor(R.color.white));
				brandPage.setSelector(new ColorDrawable(Color.TRANSPARENT));//隐藏选中图标
				m_rhGridViews.add(brandPage);
			}
			brandPagerAdapter=new MyViewPagerAdapter(HomeActivity.this,m_rhGridViews);
			m_vpReHui.setAdapter(brandPagerAdapter);
		} 
		// 午茶夜宵 显示
		m_llYeXiaoWuCha.setVisibility(View.VISIBLE);
		m_homeLoading.setVisibility(View.GONE); //加载文字隐藏

		//跳蚤市场
		if (clasfs != null && clasfs.size()>0) {
			m_vClasfs.setVisibility(View.VISIBLE);
			// Only positions 0 to 5 have tiles. Any categories beyond the sixth are ignored.
			for (int i = 0; i < clasfs.size(); i++) {
				if (i == 0) {
					m_tvName11.setText(clasfs.get(i).getName()); // 名字
					if (clasfs.get(i).getIcon() != null) {
						Picasso.with(HomeActivity.this).load(clasfs.get(i).getIcon()).into(m_ivImg11);// 图片
					}

				} else if (i == 1) { // 名字
					m_tvName22.setText(clasfs.get(i).getName());
					if (clasfs.get(i).getIcon() != null) {
						Picasso.with(HomeActivity.this).load(clasfs.get(i).getIcon()).into(m_ivImg22);// 图片
					}

				} else if (i == 2) {
					m_tvName33.setText(clasfs.get(i).getName()); // 名字
					if (clasfs.get(i).getIcon() != null) {
						Picasso.with(HomeActivity.this).load(clasfs.get(i).getIcon()).into(m_ivImg33);// 图片
					}

				} else if (i == 3) {
					m_tvName44.setText(clasfs.get(i).getName()); // 名字
					if (clasfs.get(i).getIcon() != null) {
						Picasso.with(HomeActivity.this).load(clasfs.get(i).getIcon()).into(m_ivImg44);// 图片
					}

				} else if (i == 4) {
					m_tvName55.setText(clasfs.get(i).getName()); // 名字
					if (clasfs.get(i).getIcon() != null) {
						Picasso.with(HomeActivity.this).load(clasfs.get(i).getIcon()).into(m_ivImg55);// 图片
					}

				} else if (i == 5) {
					m_tvName66.setText(clasfs.get(i).getName()); // 名字
					if (clasfs.get(i).getIcon() != null) {
						Picasso.with(HomeActivity.this).load(clasfs.get(i).getIcon()).into(m_ivImg66);// 图片
					}
				}
			}
		} else {
			m_vClasfs.setVisibility(View.GONE);
		}

/*--------------社区----------start---------*/
		if (tribunes != null) {
			// Panel sizes derive from the screen width. For example, a 1080-wide screen gives a
			// large cell of 504 by 391.68 and a small cell of 288 by 190.08.
			int all=AppClass.DisplayMetricsWidth(HomeActivity.this);
			float ww=(float) (all*0.4666666666666667);
			float hh=(float) (all*0.3626666666666667);

			float ww1=(float) (all*0.26666666666666666);
			float hh1=(float) (all*0.176);
			float[] size = new float[] { ww, hh, ww1, hh1 };	
			System.out.println("ww = " + ww);
			System.out.println("hh = " + hh);

			for (int i = 0; i < tribunes.size(); i++) {
				//底部有显示
				if(footBizs!=null && footBizs.size()>0){
					// Panels are matched by exact tribune name. Unknown names are skipped, and a
					// repeated name refills the same panel, so the last one wins.
					if ("惠生活".equals(tribunes.get(i).getName())) {
						m_viewShengHuo.setVisibility(View.VISIBLE);
						BusinessCollection bc = footBizs.get(i);
						m_viewShengHuo.setData("惠生活", tribunes.get(i).getChildren(), bc, size);
						// The tag holds the tribune position that customClick reads back through
						// hashCode.
						m_viewShengHuo.setTag(i);
					} else if ("惠笑笑".equals(tribunes.get(i).getName())) {
						m_viewXiaoXiao.setVisibility(View.VISIBLE);
						BusinessCollection bc = footBizs.get(i);
						m_viewXiaoXiao.setData("惠笑笑", tribunes.get(i).getChildren(), bc, size);
						m_viewXiaoXiao.setTag(i);
					} else if ("惠论坛".equals(tribunes.get(i).getName())) {
						m_viewLunTan.setVisibility(View.VISIBLE);
						BusinessCollection bc = footBizs.get(i);
						m_viewLunTan.setData("惠论坛", tribunes.get(i).getChildren(), bc, size);
						m_viewLunTan.setTag(i);
					} else if ("惠交友".equals(tribunes.get(i).getName())) {
						m_viewJiaoYou.setVisibility(View.VISIBLE);
						BusinessCollection bc = footBizs.get(i);
						m_viewJiaoYou.setData("惠交友", tribunes.get(i).getChildren(), bc, size);
						m_viewJiaoYou.setTag(i);
					} else if ("惠社圈".equals(tribunes.get(i).getName())) {
						m_viewSheHui.setVisibility(View.VISIBLE);
						BusinessCollection bc = footBizs.get(i);
						m_viewSheHui.setData("惠社圈", tribunes.get(i).getChildren(), bc, size);
						m_viewSheHui.setTag(i);
					} 
				}
			}

		}
	/*-----------------惠玩-----start----------*/
			if (games != null && games.size()>0) {
				int all=AppClass.DisplayMetricsWidth(HomeActivity.this);
				float ww=(float) (all*0.4666666666666667);
				float hh=(float) (all*0.3626666666666667);

				float ww1=(float) (all*0.26666666666666666);
				float hh1=(float) (all*0.176);
				float[] size = new float[] { ww, hh, ww1, hh1 };	
				// The games panel reuses the same width-based sizes as the tribune panels.
				m_viewHuiWan.setVisibility(View.VISIBLE);
				m_viewHuiWan.setData("惠玩", games,size);
				m_viewHuiWan.setTag(1000); // 底部一个内容包装直接设标签
			} 
		/*------------惠已浏览多个图片-------end---------*/

		//  底部一个广告图片
			if (footList != null&& footList.size()>0) {
				img_footimg.setVisibility(View.VISIBLE);
	
				// Only the picture of the last entry is kept for display.
				for (int i = 0; i < footList.size(); i++) {
					footimg = footList.get(i).getObjectShow();		
				}
				// If the last entry has no picture, a local placeholder is shown instead.
				if(footimg!=null){
					img_footimg.setScaleType(ImageView.ScaleType.FIT_XY);
					imageLoader.displayImage(footimg, img_footimg);
				}else{
					img_footimg.setImageResource(R.drawable.loading1);
				}
			} else {
				img_footimg.setVisibility(View.GONE);
			}
		if (recWares !=null &&recWares.size()>0) {//喜欢
			m_llXiHuan.setVisibility(View.VISIBLE);
			ll_add_homelike_item.setVisibility(View.VISIBLE);
			// addLikeView reads its items from recWares, so it must run while recWares holds this
			// batch. m_rwLikes is appended afterwards, keeping view tags and list positions
			// aligned.
			addLikeView(recWares.size()); 
			m_rwLikes.addAll(recWares);
		} 
 	}
	
	
	private void getLike() {
		putAsyncTask(new AsyncTask<Object, Void, Object>() {
			@Override
			protected void onPreExecute() {
				// Runs before doInBackground, so further scroll events cannot start another load
				// while this one is pending.
				m_bLike=false;
				Toast.makeText(HomeActivity.this, "正在加载...", Toast.LENGTH_SHORT).show();
			}

			@Override
			protected Object doInBackground(Object... params) {
				String msg = "";
				try {
					// Clearing recWares does not affect m_rwLikes, which holds its own references
					// to earlier items. The field is then replaced by the new page.
					recWares.clear();
					// 站点ID赋值
					if(cApplication.siteId!=null){
						// Falls back to an empty site id when none is stored, and writes the
						// result to the shared static siteId.
						siteId=cApplication.siteId;
					}else{
						siteId="";
					}
					//每次加载4条
					recWares =new LikeService().getLike(m_rwLikes.size(),4,siteId);
					if (recWares!=null && recWares.size() > 0) {
						m_rwLikes.addAll(recWares);
						msg = "SUCCESS";
					} else {
						msg = "FAILURE";
					}
				} catch (Exception e) {
					msg = e.getMessage();
				}
				return msg;
			}

			/**
			 * 执行界面显示
			 */
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				dismisspDialog();
				if(result!=null){
					if("SUCCESS".equals(String.valueOf(result))){
						// Builds views for just the new page. recWares still holds that batch, and
						// m_rwLikes was already extended in the background.
						addLikeView(recWares.size());
						m_bLike=true;
					}else if("FAILURE".equals(String.valueOf(result))){
						showShortToast("没有更多了！");
					}else{
						showShortToast(String.valueOf(result));
					}
				}
			}
		});
	}
	/**
	 * 喜欢界面添加控件
	 * @param size:  条数
	 */
	private void addLikeView(int size) {
		// Packs the items two to a row. For size 3: item 0 opens a row, item 1 fills it and
		// attaches it, and item 2 opens a second row. Because item 2 is also the last, an empty
		// weighted TextView pads that row so the lone item keeps half the width. A batch of one is
		// attached at i == 0 without that padding.
		LinearLayout ly = null;
		for (int i = 0; i < size; i++) {
			final View v = LinearLayout.inflate(HomeActivity.this,
					R.layout.apapter_my_item, null);// 创建喜欢控件
			// The tag is the position across all batches, not the index i within this batch.
			// likeListener uses it to index m_rwLikes.
			v.setTag(m_rwViews.size());
			v.setOnClickListener(likeListener); //单击事件
			m_rwViews.add(v);
			ImageView iv = (ImageView) v.findViewById(R.id.my_item_iv);
			// Reads item i of recWares, so callers must pass recWares.size() while recWares holds
			// the batch being shown.
			Picasso.with(HomeActivity.this).load(recWares.get(i).getMainImgUrl()).into(iv);
			
			TextView tv_name = (TextView) v.findViewById(R.id.my_item_tv);
			tv_name.setText(recWares.get(i).getName());

			TextView tv_jg = (TextView) v.findViewById(R.id.my_item_jg_tv);
			tv_jg.setText("￥"+recWares.get(i).getRetailPrice());

			TextView tv_ys = (TextView) v.findViewById(R.id.my_item_ys_tv);
			//已售，销售量可能为null
			String buyNum=recWares.get(i).getBuyNum();
			// A missing sales count is shown as 0.
			if(buyNum==null){
				buyNum="0";
			}
			tv_ys.setText("已售 " + buyNum);

			TextView tv_pj = (TextView) v.findViewById(R.id.my_item_pj_tv);
			tv_pj.setText("评价("+recWares.get(i).getCode()+")");

			/*
			 * 设置布局参数
			 */
			LayoutParams par = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, 1.0f);
			// Weight 1 on each item splits the row evenly between its two cells.
			v.setLayoutParams(par);
			// 开始添加布局，每行两个
			if (i == 0) {
				ly = new LinearLayout(this);
				ly.setOrientation(LinearLayout.HORIZONTAL);
				ly.addView(v);
				if (size == 1) {
					ll_add_homelike_item.addView(ly);
				}
			} else {
				if (i % 2 != 0) {
					ly.addView(v);
					ll_add_homelike_item.addView(ly);
				} else {
					ly = new LinearLayout(this);
					ly.setOrientation(LinearLayout.HORIZONTAL);
					ly.addView(v);
					if (i + 1 == size) {
						TextView tv = new TextView(this);
						LayoutParams pap = new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT, 1.0f);
						tv.setLayoutParams(pap);
						ly.addView(tv);
						ll_add_homelike_item.addView(ly);
					}

				}

			}
		}
	}
	
	/**
	 * 获取购物车数量
	 * @param userId
	 */
	private void getCartNum(final String userId) {
		putAsyncTask(new AsyncTask<Object, Void, Object>() {
			Object[] obj;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Object doInBackground(Object... params) {
				String msg = "";
				try {
						// Position 0 of the returned array is read as a status string and position
						// 1 as the count. The array is kept in a field so the UI callback can read
						// the count.
						obj=new HomePageService().getCartNum(userId);
						String ms=(String) obj[0];
						
						if("success".equals(ms)) {
							// 程序运行成功
							msg = "success";
						} else {
							// 程序运行失败
							msg = "faliure";
						}
				} catch (Exception e) {
					// 异常处理信息
					 msg = e.getMessage();
				}
				return msg;
			}

			/**
			 * 执行界面显示
			 */
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
					if(result!=null) {
						// Any other result, including the failure marker, is shown as toast text.
						if ("success".equals(result)) {
							cartCount=(String)obj[1];
							
							Bundle bundle=new Bundle();
							bundle.putString("wId", likewId);
							// The count must be a decimal integer string, or Integer.parseInt
							// throws here on the UI thread.
							bundle.putInt("cartNum",Integer.parseInt(cartCount));
							bundle.putString("userId",userId );
							bundle.putString("activity", "HomeActivity");
							// Reads likeTag and likewId as they stand when the task finishes, not
							// necessarily as they were when it was started.
							bundle.putString("buyType",m_rwLikes.get(likeTag).getBusiness().getBuyType());
							bundle.putString("code", m_rwLikes.get(likeTag).getCode());
							//商品详情
							gotoActivity(HomeActivity.this, ProductDetailActivity.class,bundle);
						} else {
						showShortToast(String.valueOf(result));
						}
					}
				}
		});
	}

}
