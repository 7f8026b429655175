/*
 * Pages through the articles a user has posted and turns each element of data.arts into an
 * Invitation, in server order.
 */
package galtenor.bodong.com.service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import galtenor.bodong.com.entiy.Invitation;
import galtenor.bodong.com.service.common.CommonService;
import galtenor.bodong.com.util.JsonUtil;

public class PublishService extends CommonService{
	/**
	 * @category 获取已发布的活动列表
	 * @throws Exception
	 * @return List<Invitation>
	 */
	public List<Invitation> getPublish(int pageNum,String userId)throws Exception{
		List<Invitation> listinvitations=new ArrayList<Invitation>();
		
		String []paramets={"userId","pageNum","pageSize","isHeadLine"};
		// pageSize is fixed at "10" and isHeadLine is also sent as "10"; only pageNum and userId
		// change from call to call.
		String []values={userId,String.valueOf(pageNum),"10","10"};
		String result=runHttpService("getUserArts.do?",paramets,values);
		String data=new JSONObject(result).getString("data");
		String acts=new JSONObject(data).getString("arts");
		// An empty arts array returns an empty list; a missing arts key throws.
		JSONArray array=new JSONArray(acts);
		for (int i = 0; i < array.length(); i++) {
			Invitation invitation =JsonUtil.fromJson(array.getString(i), Invitation.class);
			listinvitations.add(invitation);
		}
		return listinvitations;
	}
}
