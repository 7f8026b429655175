/*
 * Loads two ware lists for a site, a tag list and a flash-sale list, each paged and paired with
 * the cart count and header image from the same reply. Both methods follow the same steps: call
 * runHttpService, parse data once, read cartCount, map each array element into SpecWares, map
 * headImgObj into a HomeImg, and return the three in a fixed-order array.
 */
package galtenor.bodong.com.service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import galtenor.bodong.com.entiy.HomeImg;
import galtenor.bodong.com.entiy.SpecWares;
import galtenor.bodong.com.service.common.CommonService;
import galtenor.bodong.com.util.JsonUtil;

public class ToyInduService extends CommonService{
	/**
	 * @category 获取玩具行业标签
	 * @throws Exception
	 * @return Object[]{标签列表,cartCount,HomeImg}
	 * 
	 */
	public Object[] getToyIndu(String siteId,String userId,int pageNum,int pageSize)throws Exception{
		
		List<SpecWares> swEntity=new ArrayList<SpecWares>();//标签列表
		String []paramets={"siteId","userId","pageNum","pageSize"};
		// Page numbers are converted with String.valueOf; for example, pageNum 1 and pageSize 20
		// are sent as "1" and "20".
		String []values={siteId,userId,String.valueOf(pageNum),String.valueOf(pageSize)};
		String result=runHttpService("specWare.do?",paramets,values);
		String data=new JSONObject(result).getString("data");
		JSONObject dataObj=new JSONObject(data);
		// cartCount is read before the list, so a reply missing it fails before any wares are
		// parsed.
		String cartcount=dataObj.getString("cartCount");
		String specWaresJson=dataObj.getString("specWares");
		JSONArray obJsonArray=new JSONArray(specWaresJson);
		for (int i = 0; i <obJsonArray.length(); i++) {
			SpecWares specwEntity=JsonUtil.fromJson(obJsonArray.getString(i), SpecWares.class);
			swEntity.add(specwEntity);
		}
		String img=dataObj.getString("headImgObj");
		HomeImg homeImg=JsonUtil.fromJson(img, HomeImg.class);
		// Callers cast by position: 0 is the List of SpecWares, 1 the cartCount string and 2 the
		// HomeImg.
		return new Object[]{swEntity,cartcount,homeImg};
	}
	
	/**
	 * @category 获取玩具抢购列表
	 * @throws Exception
	 * 
	 */
	public Object[] getQiangGou(String siteId, String timer, int pageNum,int pageSize,String userId) throws Exception {
		List<SpecWares> swEntity=new ArrayList<SpecWares>();//标签列表
		// timer is sent unchanged under the key timePattern.
		String []paramets={"siteId","timePattern","pageNum","pageSize","userId"};
		String []values={siteId,timer,String.valueOf(pageNum),String.valueOf(pageSize),userId};
		String result=runHttpService("flash_sale_list.do?",paramets,values);
		String data=new JSONObject(result).getString("data");
		JSONObject dataObj=new JSONObject(data);
		String cartcount=dataObj.getString("cartCount");
		// Flash-sale items are mapped into the same SpecWares type as the tag list.
		String flashSaleJson=dataObj.getString("flashSaleList");
		JSONArray obJsonArray=new JSONArray(flashSaleJson);
		for (int i = 0; i <obJsonArray.length(); i++) {
			SpecWares specwEntity=JsonUtil.fromJson(obJsonArray.getString(i), SpecWares.class);
			swEntity.add(specwEntity);
		}
		// A missing headImgObj throws after the list is built, so the list is never returned on
		// its own.
		String img=dataObj.getString("headImgObj");
		HomeImg homeImg=JsonUtil.fromJson(img, HomeImg.class);
		return new Object[]{swEntity,cartcount,homeImg};
	}
}
