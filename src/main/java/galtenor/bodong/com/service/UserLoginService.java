/*
 * Logs a user in with phone number, verification code and device id, and renames a user. login
 * posts a UTF-8 form directly with Apache HttpClient and turns any failure into a CUser rather
 * than an exception. updateuser goes through runHttpService and lets exceptions reach the caller.
 */
package galtenor.bodong.com.service;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import galtenor.bodong.com.entiy.CUser;
import galtenor.bodong.com.service.common.CommonService;
import galtenor.bodong.com.util.JsonUtil;
import galtenor.bodong.com.util.SysConst;

public class UserLoginService extends CommonService{
	/**
	 * @param validateCode 验证码
	 * @param phoneNum 手机号码
	 * @param udid 手机imei
	 * 用户登录
	 * @return CUser
	 * */
	public CUser login(String validateCode,String phoneNum,String udid){
		// Created first so the method always returns a CUser: an empty one when the HTTP status is
		// not 200 or an exception occurs, the server's user on code "200", and one carrying only
		// msg otherwise.
		CUser user=new CUser();
		// The path is appended directly to SysConst.HTTPSERVICE_IP.
		HttpPost request=new HttpPost(SysConst.HTTPSERVICE_IP + "user_login_valid.do");
		HttpResponse response;
		String result;

		List<NameValuePair> paramList=new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("validateCode",validateCode));
		paramList.add(new BasicNameValuePair("phoneNum",phoneNum));
		// The device id is sent under the key imei.
		paramList.add(new BasicNameValuePair("imei",udid));
		
		try{
			request.setEntity(new UrlEncodedFormEntity(paramList,"UTF-8"));
			response=new DefaultHttpClient().execute(request);
			if(response.getStatusLine().getStatusCode()==200){
				result=EntityUtils.toString(response.getEntity());
				JSONObject obj=new JSONObject(result);
				String code=obj.getString("code");
				if("200".equals(code)){
					String data=obj.getString("data");
					String userlogin=new JSONObject(data).getString("user");
					user=JsonUtil.fromJson(userlogin, CUser.class);
				}else{
					String data=obj.getString("data");
					String error=new JSONObject(data).getString("error");
					user.setMsg(error);
				}
				
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return user;
	}
	/**
	 * @param userId
	 * @param username
	 * 更新用户名
	 * @return CUser
	 * */
	public CUser updateuser(String userId,String username)throws Exception{
		String []paramets={"userId","name"};
		// the typed name is encoded, so a space, "&" or "#" stays part of it
		String []values={userId,encoder(username)};
		String result=runHttpService("user_info_update.do?",paramets,values);
		JSONObject obj=new JSONObject(result);
		// Replaced by the parsed user; a reply without data.user throws to the caller.
		CUser cUser= new CUser();
		if(obj instanceof JSONObject){
			String data=obj.getString("data");
			String user=new JSONObject(data).getString("user");
			cUser=JsonUtil.fromJson(user, CUser.class);
		}
		return cUser;
	} 
	
}
