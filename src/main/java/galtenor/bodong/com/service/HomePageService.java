/*
 * Builds the home-page model by calling the indexPage.do endpoint, either with a site id or with a
 * latitude and longitude, and turning each section of the reply's data object into entity lists
 * gathered into one Home. Both getHomeInfo overloads run the same steps in the same order: send
 * the request through runHttpService, parse the outer JSON, read its data object, then map each
 * array element with JsonUtil.fromJson. Besides returning the Home, they replace the static
 * SlideShowView.imageUrls list with the head images and start a SlideShowView.GetListTask, so the
 * slideshow shares state with this service. getCartNum asks getCartNum.do for a user's cart count
 * and returns a message and value pair.
 */
package galtenor.bodong.com.service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import galtenor.bodong.com.entiy.BCategory;
import galtenor.bodong.com.entiy.BusinessCollection;
import galtenor.bodong.com.entiy.BusinessList;
import galtenor.bodong.com.entiy.Classifies;
import galtenor.bodong.com.entiy.GamesEntity;
import galtenor.bodong.com.entiy.Home;
import galtenor.bodong.com.entiy.HomeImg;
import galtenor.bodong.com.entiy.Invitation;
import galtenor.bodong.com.entiy.MySayEntity;
import galtenor.bodong.com.entiy.RecWares;
import galtenor.bodong.com.entiy.SiteList;
import galtenor.bodong.com.entiy.SpecWares;
import galtenor.bodong.com.entiy.Tribune;
import galtenor.bodong.com.entiy.flashSaleEntity;
import galtenor.bodong.com.service.common.CommonService;
import galtenor.bodong.com.util.JsonUtil;
import galtenor.bodong.com.view.SlideShowView;

public class HomePageService extends CommonService {

	/**
	 * 功能描述：获取首页信息
	 * 参数：siteId：站点id
	 */
	public Home getHomeInfo(String siteId) throws Exception {
		// Every list starts empty and is filled only from the reply, so a section whose guard
		// skips it reaches the Home as an empty list rather than null.
		Home home = new Home();
		List<BCategory> categories=new ArrayList<BCategory>();
		List<SpecWares> specWares = new ArrayList<SpecWares>();
		List<BusinessList> BList = new ArrayList<BusinessList>();
		List<RecWares> recWares = new ArrayList<RecWares>();
		List<BusinessCollection> bCList=new ArrayList<BusinessCollection>();
		List<BusinessCollection> heaDbizs=new ArrayList<BusinessCollection>();
		List<Classifies> clasfs=new ArrayList<Classifies>();
		flashSaleEntity fsEntity=new flashSaleEntity();
		SiteList sitelist=new SiteList();
		List<SiteList>siteLists=new ArrayList<SiteList>();
		List<Invitation>headLines=new ArrayList<Invitation>();
		List<MySayEntity>voices=new ArrayList<MySayEntity>();
		BCategory bCategory=new BCategory();
		SpecWares specWare=new SpecWares();
		BusinessList businesslist = new BusinessList();
		RecWares recWare = new RecWares();
		List<Tribune>tribunes=new ArrayList<Tribune>();
		List<GamesEntity>games=new ArrayList<GamesEntity>();
	
		String[] paramets={"siteId"};
		String[] values={siteId};
		// The request sends the single siteId parameter to indexPage.do; the reply is JSON text
		// with a data field, and the code field is not checked here.
		String result=runHttpService("indexPage.do?", paramets, values);
		JSONObject obj = new JSONObject(result);
		// data is read as text and parsed again, so it must hold a JSON object; a missing data key
		// or a non-object value throws and ends the whole call.
		String data = obj.getString("data");
		JSONObject objdata = new JSONObject(data);
		/******************获取某个站的信息*********************/
		String site=objdata.getString("site");
		// The current site is one object, while siteList below is an array of sites; getString
		// throws if either key is absent, so both keys are required.
		sitelist=JsonUtil.fromJson(site, SiteList.class);
		String slist=objdata.getString("siteList");
		JSONArray siteArray=new JSONArray(slist);
		// Each siteList element is converted on its own and kept in reply order; an empty array
		// gives an empty siteLists.
		for(int i=0;i<siteArray.length();i++){
			SiteList siteList=JsonUtil.fromJson(siteArray.getString(i), SiteList.class);
			siteLists.add(siteList);
		}
		/*****************获取首页头部照片信息*****************/
		
		List<HomeImg> himgs = new ArrayList<HomeImg>();
		String himg = objdata.getString("headImgsObj");
		// Comparing against the text "null" skips a JSON null value, which would otherwise reach
		// new JSONArray and throw; when skipped, himgs stays empty and the slideshow list is left
		// as it was.
		if (himg != null && !himg.equals("null")) {
			JSONArray hArray = new JSONArray(himg);
			for (int i = 0; i < hArray.length(); i++) {
				HomeImg hhomeImg = JsonUtil.fromJson(hArray.getString(i),
						HomeImg.class);
				himgs.add(hhomeImg);
			}
			//赋给轮播控件
			SlideShowView.imageUrls.clear();
			SlideShowView.imageUrls.addAll(himgs);
			// The loading task starts only when at least one head image came back; with an empty
			// array the list is cleared and no task starts.
			if(SlideShowView.imageUrls.size()>0){
				new SlideShowView.GetListTask().execute("");
			}
		}
		
		//获取用户心声
		String voice=objdata.getString("voices");
		// Unlike headImgsObj, voices has no "null" guard: a JSON null or a missing key throws
		// here, and the exception discards everything parsed so far. The same holds for headLines,
		// categorys, heaDbizs, footBizs, acts and specWares.
		JSONArray voicearray=new JSONArray(voice);
		for(int i=0;i<voicearray.length();i++){
			MySayEntity sayEntity=JsonUtil.fromJson(voicearray.getString(i), MySayEntity.class);
			voices.add(sayEntity);
		}
		//获取首页头条
		String headline=objdata.getString("headLines");
		JSONArray headarray=new JSONArray(headline);
		for(int i=0;i<headarray.length();i++){
			Invitation invitation=JsonUtil.fromJson(headarray.getString(i), Invitation.class);
			headLines.add(invitation);
		}
		//获取商品分类信息
		String categorys=objdata.getString("categorys");
		JSONArray Carray=new JSONArray(categorys);
		for(int i=0;i<Carray.length();i++){
			// bCategory is reassigned on each pass; the list gets one entry per array element, in
			// reply order.
			bCategory=JsonUtil.fromJson(Carray.getString(i), BCategory.class);
			categories.add(bCategory);
			
		}
		//获取限时商品信息
		String flashSale=objdata.getString("flashSale");
		// flashSale is a single object rather than an array, so it is mapped once, and with no
		// guard its value goes to JsonUtil.fromJson as it stands.
		fsEntity=JsonUtil.fromJson(flashSale, flashSaleEntity.class);
		
		//获取首页推荐商户信息
		String headbizs=objdata.getString("heaDbizs");
		JSONArray hbArray=new JSONArray(headbizs);
		for(int i=0;i<hbArray.length();i++){
			BusinessCollection hbbc=JsonUtil.fromJson(hbArray.getString(i),BusinessCollection.class);
			heaDbizs.add(hbbc);
		}
		//获取分类信息
		String sclasfs=objdata.getString("clasfs");
		// clasfs, games, recWares and footImgObj are guarded like headImgsObj, so a JSON null
		// leaves their lists empty instead of throwing.
		if(sclasfs!=null&&!sclasfs.equals("null")){
			JSONArray cfArray=new JSONArray(sclasfs);
			for(int i=0;i<cfArray.length();i++){
				Classifies classifies=JsonUtil.fromJson(cfArray.getString(i), Classifies.class);
				clasfs.add(classifies);
			}
		}
		
		//获取脚部商户信息
		String bc=objdata.getString("footBizs");
		JSONArray bcArray=new JSONArray(bc);
		for(int i=0;i<bcArray.length();i++){
			BusinessCollection businessCollection=JsonUtil.fromJson(bcArray.getString(i),BusinessCollection.class);
			bCList.add(businessCollection);
		}
		
		//获取tribune活动
		String tbune=objdata.getString("acts");
		JSONArray tbunearray=new JSONArray(tbune);
		for(int i=0;i<tbunearray.length();i++){
			Tribune tribune=JsonUtil.fromJson(tbunearray.getString(i), Tribune.class);
			tribunes.add(tribune);
		}
		//获取游戏信息
		String game=objdata.getString("games");
		if(game!=null&&!game.equals("null")){
			JSONArray gameArray=new JSONArray(game);
			for(int i=0;i<gameArray.length();i++){
				GamesEntity gamesEntity=JsonUtil.fromJson(gameArray.getString(i), GamesEntity.class);
				games.add(gamesEntity);
			}
		}
		
		//获取商品信息
		String sWares=objdata.getString("specWares");
		JSONArray sArray=new JSONArray(sWares);
		for(int i=0;i<sArray.length();i++){
			specWare=JsonUtil.fromJson(sArray.getString(i), SpecWares.class);
			specWares.add(specWare);
		}
		//获取媒体域名
		String mediaDomain=objdata.getString("mediaDomain");
		//获取推荐商品信息
		String rWares=objdata.getString("recWares");
		if(rWares!=null&&!rWares.equals("null")){
			JSONArray rArray=new JSONArray(rWares);
			for(int i=0;i<rArray.length();i++){
				recWare=JsonUtil.fromJson(rArray.getString(i), RecWares.class);
				recWares.add(recWare);
			}
		}
		
		/***************脚部的图片信息*******************/
		List<HomeImg> fimgs = new ArrayList<HomeImg>();
		String fimg = objdata.getString("footImgObj");
		// Foot images are stored only on the Home; unlike head images they do not touch the
		// slideshow list or start a task.
		if (fimg != null && !fimg.equals("null")) {
			JSONArray fArray = new JSONArray(fimg);
			for (int i = 0; i < fArray.length(); i++) {
				HomeImg fhomeImg = JsonUtil.fromJson(fArray.getString(i),
						HomeImg.class);
				fimgs.add(fhomeImg);
			}
		}
		
		// All sections are set at the end, so an exception anywhere above returns no partial Home
		// to the caller.
		home.setCategorys(categories);
		home.setHeadImgsObj(himgs);
		home.setRecWares(recWares);
		home.setSpecWares(specWares);
		home.setRecBizs(BList);
		home.setFootImgObj(fimgs);
		home.setSite(sitelist);
		home.setSiteList(siteLists);
		home.setHeadLines(headLines);
		home.setVoices(voices);
		home.setGames(games);
		home.setActs(tribunes);
		home.setFlashSale(fsEntity);
		home.setFootBizs(bCList);
		home.setHeaDbizs(heaDbizs);
		home.setClasfs(clasfs);
		return home;
	}
	/**
	 * 获取购物车的数量
	 * @param userId 用户id
	 * @return {提示信息, 购物车数量或错误信息}
	 */
	public Object[] getCartNum(String userId) throws Exception {
		String[] paramets={"userId"};
		String[] values={userId};
		String result=runHttpService("getCartNum.do?", paramets, values);
		JSONObject obj = new JSONObject(result);
		String data = obj.getString("data");
		// Both branches below read from this parsed data object, so data must hold a JSON object
		// even when the call failed.
		JSONObject objdata = new JSONObject(data);
		String code=obj.getString("code");
		String cartnum;
		String msg;
		// Only the exact code text "200" counts as success. Example: code "200" with cartCount 3
		// returns {"success", "3"}; any other code returns {"failure", the data's error text}, and
		// a missing error key throws.
		if("200".equals(code)){
			cartnum=objdata.getString("cartCount");
			msg="success";
		}else {
			cartnum=objdata.getString("error");
			msg="failure";
		}
		// The array is positional: index 0 is the message, index 1 the count or the error text,
		// both Strings.
		return new Object[]{msg,cartnum};
	}
	/**
	 * 功能描述：获取首页信息
	 * 参数：latitude：纬度
	 *       longitude：经度
	 */
	public Home getHomeInfo(String latitude,String longitude) throws Exception {
		// Same steps and guards as the site-id overload; only the request parameters differ.
		Home home = new Home();
		List<BCategory> categories=new ArrayList<BCategory>();
		List<SpecWares> specWares = new ArrayList<SpecWares>();
		List<BusinessList> BList = new ArrayList<BusinessList>();
		List<RecWares> recWares = new ArrayList<RecWares>();
		List<BusinessCollection> bCList=new ArrayList<BusinessCollection>();
		List<BusinessCollection> heaDbizs=new ArrayList<BusinessCollection>();
		List<Classifies> clasfs=new ArrayList<Classifies>();
		flashSaleEntity fsEntity=new flashSaleEntity();
		SiteList sitelist=new SiteList();
		List<SiteList>siteLists=new ArrayList<SiteList>();
		List<Invitation>headLines=new ArrayList<Invitation>();
		List<MySayEntity>voices=new ArrayList<MySayEntity>();
		BCategory bCategory=new BCategory();
		SpecWares specWare=new SpecWares();
		BusinessList businesslist = new BusinessList();
		RecWares recWare = new RecWares();
		List<Tribune>tribunes=new ArrayList<Tribune>();
		List<GamesEntity>games=new ArrayList<GamesEntity>();
	
		// Sends lat and lng to the same indexPage.do endpoint in place of siteId; the coordinates
		// go as given, with no format check here.
		String[] paramets={"lat","lng"};
		String[] values={latitude,longitude};
		String result=runHttpService("indexPage.do?", paramets, values);
		JSONObject obj = new JSONObject(result);
		String data = obj.getString("data");
		JSONObject objdata = new JSONObject(data);
		/******************获取某个站的信息*********************/
		String site=objdata.getString("site");
		sitelist=JsonUtil.fromJson(site, SiteList.class);
		String slist=objdata.getString("siteList");
		JSONArray siteArray=new JSONArray(slist);
		for(int i=0;i<siteArray.length();i++){
			SiteList siteList=JsonUtil.fromJson(siteArray.getString(i), SiteList.class);
			siteLists.add(siteList);
		}
		/*****************获取首页头部照片信息*****************/
		
		List<HomeImg> himgs = new ArrayList<HomeImg>();
		String himg = objdata.getString("headImgsObj");
		if (himg != null && !himg.equals("null")) {
			JSONArray hArray = new JSONArray(himg);
			for (int i = 0; i < hArray.length(); i++) {
				HomeImg hhomeImg = JsonUtil.fromJson(hArray.getString(i),
						HomeImg.class);
				himgs.add(hhomeImg);
			}
			//赋给轮播控件
			SlideShowView.imageUrls.clear();
			SlideShowView.imageUrls.addAll(himgs);
			if(SlideShowView.imageUrls.size()>0){
				new SlideShowView.GetListTask().execute("");
			}
		}
		
		//获取用户心声
		String voice=objdata.getString("voices");
		// No "null" guard here either; a missing or null voices value throws and ends the call.
		JSONArray voicearray=new JSONArray(voice);
		for(int i=0;i<voicearray.length();i++){
			MySayEntity sayEntity=JsonUtil.fromJson(voicearray.getString(i), MySayEntity.class);
			voices.add(sayEntity);
		}
		//获取首页头条
		String headline=objdata.getString("headLines");
		JSONArray headarray=new JSONArray(headline);
		for(int i=0;i<headarray.length();i++){
			Invitation invitation=JsonUtil.fromJson(headarray.getString(i), Invitation.class);
			headLines.add(invitation);
		}
		//获取商品分类信息
		String categorys=objdata.getString("categorys");
		JSONArray Carray=new JSONArray(categorys);
		for(int i=0;i<Carray.length();i++){
			bCategory=JsonUtil.fromJson(Carray.getString(i), BCategory.class);
			categories.add(bCategory);
			
		}
		//获取限时商品信息
		String flashSale=objdata.getString("flashSale");
		fsEntity=JsonUtil.fromJson(flashSale, flashSaleEntity.class);
		
		//获取首页推荐商户信息
		String headbizs=objdata.getString("heaDbizs");
		JSONArray hbArray=new JSONArray(headbizs);
		for(int i=0;i<hbArray.length();i++){
			BusinessCollection hbbc=JsonUtil.fromJson(hbArray.getString(i),BusinessCollection.class);
			heaDbizs.add(hbbc);
		}
		//获取分类信息
		String sclasfs=objdata.getString("clasfs");
		if(sclasfs!=null&&!sclasfs.equals("null")){
			JSONArray cfArray=new JSONArray(sclasfs);
			for(int i=0;i<cfArray.length();i++){
				Classifies classifies=JsonUtil.fromJson(cfArray.getString(i), Classifies.class);
				clasfs.add(classifies);
			}
		}
		
		//获取脚部商户信息
		String bc=objdata.getString("footBizs");
		JSONArray bcArray=new JSONArray(bc);
		for(int i=0;i<bcArray.length();i++){
			BusinessCollection businessCollection=JsonUtil.fromJson(bcArray.getString(i),BusinessCollection.class);
			bCList.add(businessCollection);
		}
		
		//获取tribune活动
		String tbune=objdata.getString("acts");
		JSONArray tbunearray=new JSONArray(tbune);
		for(int i=0;i<tbunearray.length();i++){
			Tribune tribune=JsonUtil.fromJson(tbunearray.getString(i), Tribune.class);
			tribunes.add(tribune);
		}
		//获取游戏信息
		String game=objdata.getString("games");
		if(game!=null&&!game.equals("null")){
			JSONArray gameArray=new JSONArray(game);
			for(int i=0;i<gameArray.length();i++){
				GamesEntity gamesEntity=JsonUtil.fromJson(gameArray.getString(i), GamesEntity.class);
				games.add(gamesEntity);
			}
		}
		
		//获取商品信息
		String sWares=objdata.getString("specWares");
		JSONArray sArray=new JSONArray(sWares);
		for(int i=0;i<sArray.length();i++){
			specWare=JsonUtil.fromJson(sArray.getString(i), SpecWares.class);
			specWares.add(specWare);
		}
		//获取媒体域名
		String mediaDomain=objdata.getString("mediaDomain");
		//获取推荐商品信息
		String rWares=objdata.getString("recWares");
		if(rWares!=null&&!rWares.equals("null")){
			JSONArray rArray=new JSONArray(rWares);
			for(int i=0;i<rArray.length();i++){
				recWare=JsonUtil.fromJson(rArray.getString(i), RecWares.class);
				recWares.add(recWare);
			}
		}
		
		/***************脚部的图片信息*******************/
		List<HomeImg> fimgs = new ArrayList<HomeImg>();
		String fimg = objdata.getString("footImgObj");
		if (fimg != null && !fimg.equals("null")) {
			JSONArray fArray = new JSONArray(fimg);
			for (int i = 0; i < fArray.length(); i++) {
				HomeImg fhomeImg = JsonUtil.fromJson(fArray.getString(i),
						HomeImg.class);
				fimgs.add(fhomeImg);
			}
		}
		
		// Every setter receives a list built in this call, so no list is carried over from an
		// earlier call.
		home.setCategorys(categories);
		home.setHeadImgsObj(himgs);
		home.setRecWares(recWares);
		home.setSpecWares(specWares);
		home.setRecBizs(BList);
		home.setFootImgObj(fimgs);
		home.setSite(sitelist);
		home.setSiteList(siteLists);
		home.setHeadLines(headLines);
		home.setVoices(voices);
		home.setGames(games);
		home.setActs(tribunes);
		home.setFlashSale(fsEntity);
		home.setFootBizs(bCList);
		home.setHeaDbizs(heaDbizs);
		home.setClasfs(clasfs);
		return home;
	}
	
}
