/*
 * Adds items to and removes items from the shopping cart through the server, turning each JSON
 * reply into a status. AddCart and AddMoreCart call the same addToCart.do endpoint but report
 * results differently.
 */
package galtenor.bodong.com.service;

import org.json.JSONObject;

import galtenor.bodong.com.service.common.CommonService;

public class CartService extends CommonService{
	
	/**
	 * Returns {status, cartCount}: on code 200 both come from data, on 500 only status does and
	 * the count stays 0, and on any other code status holds data.error; a 500 reply yields
	 * {data.status, 0}.
	 */
	public Object[] AddCart(String userId,String wareId,String count) throws Exception{
		String[] paramets={"userId","wareId","count"};
		String[] values={userId,wareId,count};
		String result=runHttpService("addToCart.do?", paramets, values);
		JSONObject obj = new JSONObject(result);
		String code=obj.getString("code");
		// data is parsed before code is checked, so every reply, success or not, must carry a JSON
		// data field.
		String data=obj.getString("data");
		JSONObject objdata=new JSONObject(data);
		String status="";
		int cartcount=0;
		if("200".equals(code)){
			 status=objdata.getString("status");
			 cartcount=objdata.getInt("cartCount");
		}else if("500".equals(code)){
			status=objdata.getString("status");
		}else{
			status=objdata.getString("error");
		}
		
		return new  Object[] {status,cartcount};
	}
	
	
	public String AddMoreCart(String userId,String wareId,String count) throws Exception{
		String[] paramets={"userId","wareId","count"};
		String[] values={userId,wareId,count};
		String result=runHttpService("addToCart.do?", paramets, values);
		JSONObject obj = new JSONObject(result);
		String code=obj.getString("code");
		String status="";
		// Success is the lower-case literal "success" here, while delCart returns "SUCCESS", so
		// callers must match each method's case.
		if("200".equals(code)){
			 status="success";
		}else{
			 String data=obj.getString("data");
			 JSONObject objdata=new JSONObject(data);
			 status=objdata.getString("error");
		}
		return status;
	}
	
	/**
	 * quantity is sent as a decimal string. Returns "SUCCESS" on code 200, otherwise data.error.
	 */
	public String delCart(String userId,String wareId,int quantity) throws Exception{
		String[] paramets={"userId","wareId","quantity"};
		String[] values={userId,wareId,String.valueOf(quantity)};
		String result=runHttpService("minusItem.do?", paramets, values);
		JSONObject obj = new JSONObject(result);
		String code=obj.getString("code");
		String status="";
		if("200".equals(code)){
			 status="SUCCESS";
		}else{
			 String data=obj.getString("data");
			 JSONObject objdata=new JSONObject(data);
			 status=objdata.getString("error");
		}
		return status;
	}

}
