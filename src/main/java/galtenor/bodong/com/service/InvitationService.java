/*
 * Wraps two article calls for a user: getInvitation fetches one page of the user's articles from
 * getUserArts.do and maps data.arts into Invitation objects, while delInvitation sends an article
 * id with a fixed status to delArtCle.do and returns the server's message text.
 */
package galtenor.bodong.com.service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import galtenor.bodong.com.entiy.Invitation;
import galtenor.bodong.com.service.common.CommonService;
import galtenor.bodong.com.util.JsonUtil;

public class InvitationService extends CommonService{
	public List<Invitation>getInvitation(int pageNum,String userId)throws Exception{
		List<Invitation> listinvitations=new ArrayList<Invitation>();
		
		String[] paramets={"userId","pageNum","pageSize"};
		// Page size is fixed at 10; pageNum is sent as decimal text, e.g. page 2 becomes "2".
		String[] values={userId,String.valueOf(pageNum),"10"};
		String result=runHttpService("getUserArts.do?", paramets, values);
		
		JSONObject obj = new JSONObject(result);
		String data = obj.getString("data");
		//得到一个json类型的data对象
		JSONObject objdata = new JSONObject(data);
		// The articles sit under the arts key of data; a missing key or a non-array value throws,
		// and an empty array returns an empty list.
		String acts=objdata.getString("arts");
		JSONArray array=new JSONArray(acts);
		for(int i=0;i<array.length();i++){
			//将json数据转换成java类型
			Invitation invitation=JsonUtil.fromJson(array.getString(i), Invitation.class);
			//listinvitations保存获取的对象
			listinvitations.add(invitation);
		}
		return listinvitations;
	}
	/***
	 * delete by InvitationId
	 * @param invid
	 * @return the server's SUCCESS message, or its error message
	 * @throws Exception
	 */
public String delInvitation(String invid)throws Exception{
		
		String[] paramets={"id","status"};
		// The status value "20" is always sent with the id.
		String[] values={invid,"20"};
		String result=runHttpService("delArtCle.do?", paramets, values);
		
		JSONObject obj = new JSONObject(result);
		String data = obj.getString("data");
		//得到一个json类型的data对象
		JSONObject objdata = new JSONObject(data);
		String code=obj.getString("code");
		String msg;
		// On code "200" the data's SUCCESS text is returned, otherwise its error text; either key
		// missing throws.
		if("200".equals(code)){
			String success=objdata.getString("SUCCESS");
			return msg=success;
		}else{
			String error=objdata.getString("error");
			return msg=error;
		}
	}
}
