/*
 * Fetches a user's home profile through runHttpService and unwraps the data.user object of the
 * reply into a CUser. getCode sends a phone number to the login-code endpoint and parses its reply
 * the same way.
 */
package galtenor.bodong.com.service;

import org.json.JSONObject;

import galtenor.bodong.com.entiy.CUser;
import galtenor.bodong.com.service.common.CommonService;
import galtenor.bodong.com.util.JsonUtil;

public class MycommunityService extends CommonService{
	/**
	 * 获取用户信息
	 * @throws Exception
	 * @return CUser
	 * 
	 * **/
	public CUser getInformation(String userid)throws Exception{
		String []paramets={"userId"};
		String []values={userid};
		
		String result=runHttpService("user_home.do?",paramets,values);
        JSONObject obj = new JSONObject(result);
        // A fresh CUser is created first and then replaced by the parsed one; if parsing throws,
        // the exception leaves the method and this object is never returned.
        CUser cUser = new CUser();
        if (obj instanceof JSONObject) {		        
	         // data is read as a string and parsed again, so the reply must nest user inside data;
	         // a missing key throws a JSONException.
	         String data=obj.getString("data");
	         JSONObject objuser=new JSONObject(data);
	         String user=objuser.getString("user");
	         cUser=JsonUtil.fromJson(user, CUser.class);
	        
        }
        return cUser;
	}
	/**
	 * 获取请求验证码
	 * @throws Exception
	 * @return null
	 * 
	 * **/
	public String getCode(String phoneNum)throws Exception{
		String []paramets={"phoneNum"};
		String []values={phoneNum};
		
		// The number is sent as phoneNum, the same key RegisterService uses for its own code
		// request.
		String result=runHttpService("user_login_code.do?",paramets,values);
        JSONObject obj = new JSONObject(result);
        CUser cUser = new CUser();
        if (obj instanceof JSONObject) {		        
	         String data=obj.getString("data");
	        
	         JSONObject objuser=new JSONObject(data);
	         String user=objuser.getString("user");
	         cUser=JsonUtil.fromJson(user, CUser.class);
	        
        }
        return null;
	}
	
	
}
