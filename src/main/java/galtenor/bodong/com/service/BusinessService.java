/*
 * Requests business listings and business details from the server and maps each JSON reply onto
 * entity classes with JsonUtil. getBusiness and getFindBusiness both call business_list.do and
 * differ only in adding bizName; each picks its filter by whether tese is null. getBusinessDetail
 * reads the reply's code to choose between mapping data and reporting the server's error.
 */
package galtenor.bodong.com.service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import galtenor.bodong.com.entiy.BusinessDetail;
import galtenor.bodong.com.entiy.HomeImg;
import galtenor.bodong.com.entiy.TradingCardEntity;
import galtenor.bodong.com.service.common.CommonService;
import galtenor.bodong.com.util.JsonUtil;

public class BusinessService extends CommonService {
	public TradingCardEntity getBusiness(String categoryid, String sitename, int pageNum, int pageSize, String tese)
			throws Exception {
		TradingCardEntity tc = new TradingCardEntity();
		String result = "";
		// A null tese filters by categoryId; any non-null tese, even an empty string, is sent as
		// catName instead and categoryid is not sent.
		if (tese == null) {
			String[] paramets = { "siteName", "pageNum", "pageSize", "categoryId" };
			String[] values = { sitename, String.valueOf(pageNum), String.valueOf(pageSize), categoryid };
			result = runHttpService("business_list.do?", paramets, values);
		} else {
			String[] paramets = { "siteName", "pageNum", "pageSize", "catName" };
			String[] values = { sitename, String.valueOf(pageNum), String.valueOf(pageSize), tese };
			result = runHttpService("business_list.do?", paramets, values);

		}
		JSONObject obj = new JSONObject(result);
		String data = obj.getString("data");
		// The data field is JSON text mapped whole onto TradingCardEntity, replacing the empty
		// entity built at the start.
		tc = JsonUtil.fromJson(data, TradingCardEntity.class);
		return tc;

	}

	public TradingCardEntity getFindBusiness(String categoryid, String sitename, int pageNum, int pageSize,
			String bizName, String tese) throws Exception {
		TradingCardEntity tc = new TradingCardEntity();
		String result = "";
		// Same filter choice as getBusiness, with bizName added to both parameter sets; the order
		// differs between branches, but each name stays paired with its value by index.
		if (tese == null) {
			String[] paramets = { "siteName", "pageNum", "pageSize", "categoryId", "bizName" };
			String[] values = { sitename, String.valueOf(pageNum), String.valueOf(pageSize), categoryid, bizName };
			result = runHttpService("business_list.do?", paramets, values);
		} else {
			String[] paramets = { "siteName", "pageNum", "pageSize", "bizName", "catName" };
			String[] values = { sitename, String.valueOf(pageNum), String.valueOf(pageSize), bizName, tese };
			result = runHttpService("business_list.do?", paramets, values);

		}
		JSONObject obj = new JSONObject(result);
		String data = obj.getString("data");
		tc = JsonUtil.fromJson(data, TradingCardEntity.class);
		String hString = tc.getHeadImg();
		List<HomeImg> homeImgs = new ArrayList<HomeImg>();
		HomeImg homeImg = new HomeImg();
		homeImg.setObjectShow(hString);
		homeImgs.add(homeImg);

		return tc;

	}

	
	public BusinessDetail getBusinessDetail(String userId, String businessId, int pageNum, int pageSize, String code,
			String categoryId) throws Exception {
		BusinessDetail businessDetail = new BusinessDetail();
		String[] paramets = { "userId", "businessId", "pageNum", "pageSize", "code", "categoryId" };
		String[] values = { userId, businessId, String.valueOf(pageNum), String.valueOf(pageSize), code, categoryId };
		String result = runHttpService("business_view.do?", paramets, values);
		JSONObject obj = new JSONObject(result);
		String data =obj.getString("data");
		// On code 200 data is mapped onto BusinessDetail; otherwise data must hold an error field,
		// which is returned through setMsg on an otherwise empty BusinessDetail.
		String ecode = obj.getString("code");
		if ("200".equals(ecode)) {
			businessDetail = JsonUtil.fromJson(data, BusinessDetail.class);

		} else {
			JSONObject object= new JSONObject(data);
			String error=object.getString("error");
			businessDetail.setMsg(error);
		}
		return businessDetail;

	}

}
