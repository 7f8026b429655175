/*
 * Fetches flea-market listings and a user's personal home page from the server and returns each
 * reply's data field as raw JSON text for the caller to parse. The two getFleaMarket overloads
 * share jumpMarketListAll.do, and the second adds a category filter.
 */
package galtenor.bodong.com.service;

import org.json.JSONObject;

import galtenor.bodong.com.service.common.CommonService;

public class FleaMarketService extends CommonService {
	/**
	 * 
	 * 跳蚤市场
	 * 
	 * @param siteId
	 *            社区id
	 * @param pageSize
	 *            每页大小
	 * @param pageNum
	 *            页码
	 * @return 分类数据
	 * @throws Exception
	 *             发生错误时抛出异常
	 */
	public String getFleaMarket(String siteId, int pageSize, int pageNum) throws Exception {

		String[] paramets = { "siteId", "pageSize", "pageNum" };
		String[] values = { siteId, String.valueOf(pageSize), String.valueOf(pageNum) };
		String resString = runHttpService("jumpMarketListAll.do?", paramets, values);
		JSONObject obj = new JSONObject(resString);
		String data = obj.getString("data");

		return data;
	}

	/**
	 * 
	 * 跳蚤市场
	 * 
	 * @param siteId
	 *            社区
	 * @param classid
	 *            分类id
	 * @param pageSize
	 *            pageSize
	 * @param pageNum
	 *            pageNum
	 * @return 类
	 */
	public String getFleaMarket(String siteId,String classid, int pageSize, int pageNum) throws Exception {

		// The category ID is sent under the parameter name classsifyId, spelled exactly as here,
		// so changing that string changes the request.
		String[] paramets = { "siteId", "classsifyId","pageSize", "pageNum" };
		String[] values = {siteId,classid, String.valueOf(pageSize), String.valueOf(pageNum) };
		String resString = runHttpService("jumpMarketListAll.do?", paramets, values);
		JSONObject obj = new JSONObject(resString);
		String data = obj.getString("data");

		return data;
	}
	/**
	 * 跳蚤市场
	 * 用户主页获取用户信息及作品
	 */
	public String getFleaMarketUser(String userID) throws Exception {

		String[] paramets = { "userID"};
		String[] values = { userID};
		String resString = runHttpService("Personal_home_page.do?", paramets, values);
		JSONObject obj = new JSONObject(resString);
		// getString throws JSONException when the reply has no data field, so callers see a failed
		// request as an exception rather than a null.
		String data = obj.getString("data");

		return data;
	}
	
}
