/*
 * Calls two registration endpoints directly with Apache HttpClient instead of runHttpService: one
 * asks for a phone verification code, and the other registers with phone, code and password. Both
 * send a UTF-8 form POST to SysConst.HTTPSERVICE_IP plus a path and read code from the JSON reply.
 * Each then takes either the success value or data.error. Every exception is printed and
 * swallowed, so callers get null values instead of a thrown error.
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

import galtenor.bodong.com.service.common.CommonService;
import galtenor.bodong.com.util.SysConst;

public class RegisterService extends CommonService {
	/** 获取验证码 */
    public String VerificationCode(String phone) {
        // The path is appended to the base address with a leading slash.
        HttpPost request = new HttpPost(SysConst.HTTPSERVICE_IP + "/user_login_code.do");
        HttpResponse response;
        String result;
        // Stays null unless the HTTP status is 200 and the code is "200" or "400"; any other code
        // or any exception returns null.
        String recode = null;
        
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        paramList.add(new BasicNameValuePair("phoneNum", phone));
        try {
            // UTF-8 form encoding keeps non-ASCII characters in the posted fields intact.
            request.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
            // A new DefaultHttpClient is built for each call.
            response = new DefaultHttpClient().execute(request);
            if(response.getStatusLine().getStatusCode()==200){
                result = EntityUtils.toString(response.getEntity());
                JSONObject obj = new JSONObject(result);
                String code = obj.getString("code");
                // A "200" reply becomes the literal "success"; a "400" reply returns the server's
                // error text from data.error.
                if( "200".equals(code)){
                	recode="success";
                }else if("400".equals(code)){
                	String data = obj.getString("data");
                    recode = new JSONObject(data).getString("error");  
                }          
            }
        } catch (Exception e) {
            e.printStackTrace();               
        }
        
        return recode;
		 
    		
}
    /**注册
     * 
     * @param phone手机号
     * @param pwd密码
     * @param vcode验证码
     * @return 状态---code 
     */
    public Object[] UserRegister(String phone,String pwd,String vcode)
    {
    	HttpPost request= new HttpPost(SysConst.HTTPSERVICE_IP + "/user_register_add_ys.do");
    	HttpResponse response;
    	// On success code holds the new userId, and on a "400" reply it holds the error text;
    	// remsg tells which.
    	String code=null;
    	String result;
    	String remsg=null;
    	
    	List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        paramList.add(new BasicNameValuePair("phoneNum",phone));
        paramList.add(new BasicNameValuePair("validateCode",vcode));
        paramList.add( new BasicNameValuePair("password",pwd));

        try {
            request.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
            response = new DefaultHttpClient().execute(request);
            if(response.getStatusLine().getStatusCode()==200){
                result = EntityUtils.toString(response.getEntity());
                JSONObject obj = new JSONObject(result);
                String recode = obj.getString("code");
                
                if("200".equals(recode)){
                	  	String data= obj.getString("data");
                    	code=new JSONObject(data).getString("userId");	
                    	remsg="success";	
                    	
                	
                }else if("400".equals(recode)){
                	 String data = obj.getString("data");
                     code = new JSONObject(data).getString("error");
                     remsg="failure";
                }
            
            }
        } catch (Exception e) {
            e.printStackTrace();               
        }
        // Index 0 is "success", "failure" or null, and index 1 is the userId, error text or null.
        // For example, a 400 reply gives {"failure", error text}, and a non-200 HTTP status gives
        // {null, null}.
        return new Object[]{remsg,code}; 	
    }
}
