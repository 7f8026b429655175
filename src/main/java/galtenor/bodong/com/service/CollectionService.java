/*
 * Lists, adds and deletes a user's product and business favourites through the server. The list
 * methods page with pageNum and pageSize, read the favBizs array from the data object, and map one
 * nested object per entry with JsonUtil. The other methods return fields read from the reply's
 * data object.
 */
package galtenor.bodong.com.service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import galtenor.bodong.com.entiy.BusinessCollection;
import galtenor.bodong.com.entiy.ProductCollection;
import galtenor.bodong.com.service.common.CommonService;
import galtenor.bodong.com.util.JsonUtil;

public class CollectionService extends CommonService {

	/**
	 * 
	 * 获取用户的产品收藏列表
	 * 
	 * @param userid
	 */
	public List<ProductCollection> getPCollection(String userid, int pageNum, int pageSize) throws Exception {

		List<ProductCollection> listcollection = new ArrayList<ProductCollection>();
		String[] paramets = { "userId", "pageNum", "pageSize" };
		String[] values = { userid, String.valueOf(pageNum), String.valueOf(pageSize) };
		String result = runHttpService("favWareList.do?", paramets, values);

		JSONObject obj = new JSONObject(result);
		String data = obj.getString("data");
		JSONObject objcollection = new JSONObject(data);
		String favBizs = objcollection.getString("favBizs");
		// Each array entry wraps the product under its ware key, so only that inner object is
		// mapped, replacing the ProductCollection created just before; an empty favBizs array
		// returns an empty list.
		JSONArray array = new JSONArray(favBizs);
		for (int i = 0; i < array.length(); i++) {
			ProductCollection collection = new ProductCollection();
			String ware = new JSONObject(array.getString(i)).getString("ware");
			collection = JsonUtil.fromJson(ware, ProductCollection.class);
			listcollection.add(collection);
		}
		return listcollection;
	}

	/**
	 * 
	 * 获取用户的商家收藏列表
	 * 
	 * @param userid
	 */
	public List<BusinessCollection> getBCollection(String userid, int pageNum, int pageSize) throws Exception {
		List<BusinessCollection> listcollection = new ArrayList<BusinessCollection>();
		String[] paramets = { "userId", "pageNum", "pageSize" };
		String[] values = { userid, String.valueOf(pageNum), String.valueOf(pageSize) };
		String result = runHttpService("favBizList.do?", paramets, values);
		JSONObject obj = new JSONObject(result);
		String data = obj.getString("data");
		JSONObject objcollection = new JSONObject(data);
		// mediaDomain appears once at the data level rather than per entry, so it is copied onto
		// every BusinessCollection after mapping.
		String mediaDomain = objcollection.getString("mediaDomain");
		String favBizs = objcollection.getString("favBizs");
		JSONArray array = new JSONArray(favBizs);
		for (int i = 0; i < array.length(); i++) {
			BusinessCollection collection = new BusinessCollection();
			// Business entries wrap the item under a business key rather than ware.
			String business = new JSONObject(array.getString(i)).getString("business");
			collection = JsonUtil.fromJson(business, BusinessCollection.class);
			collection.setMediaDomain(mediaDomain);
			listcollection.add(collection);
		}
		return listcollection;
	}

	/**
	 * 
	 * 
	 * 删除产品收藏
	 * 
	 * @param wareId
	 *            产品id
	 */
	public String deleteproduct(String userId, String wareId) throws Exception {
		String[] paramets = { "userId", "wareId" };
		String[] values = { userId, wareId };
		// Product and business deletion share del_fav.do and differ only in sending wareId or
		// businessId; both return data.msg whatever the reply's code is.
		String result = runHttpService("del_fav.do?", paramets, values);
		JSONObject obj = new JSONObject(result);
		String data = obj.getString("data");
		JSONObject objdata = new JSONObject(data);
		String msg = objdata.getString("msg");

		return msg;

	}

	/**
	 * 
	 * 删除商家收藏
	 * 
	 * @param businessId
	 *            商家id
	 */
	public String deletebusiness(String userId, String businessId) throws Exception {
		String[] paramets = { "userId", "businessId" };
		String[] values = { userId, businessId };
		String result = runHttpService("del_fav.do?", paramets, values);
		JSONObject obj = new JSONObject(result);
		String data = obj.getString("data");
		JSONObject objdata = new JSONObject(data);
		String msg = objdata.getString("msg");

		return msg;

	}
	
	
	/**
	 * Returns {msg, result}, both read as strings from the data object; a reply missing either key
	 * throws JSONException.
	 */
	public Object[] addCollection(String userId,String businessId) throws Exception{
		String[] paramets = { "userId", "businessId" };
		String[] values = { userId, businessId };
		String result = runHttpService("add_fav.do?", paramets, values);
		JSONObject obj = new JSONObject(result);
		String data = obj.getString("data");
		JSONObject objpag=new JSONObject(data);
		String msg=objpag.getString("msg");
		String ret=objpag.getString("result");
	
		return new  Object[] {msg,ret};
	}

	
}
