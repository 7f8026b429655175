/*
 * Lists a user's appointments for one state and page, and deletes one by id and type. Integer
 * arguments are turned into strings with String.valueOf because the values array holds only
 * strings, paired by index with the parameter names.
 */
package galtenor.bodong.com.service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import galtenor.bodong.com.entiy.SubscribeEntity;
import galtenor.bodong.com.service.common.CommonService;
import galtenor.bodong.com.util.JsonUtil;

public class MySubscribeService extends CommonService{
	/**
	 * @category my subscrilde
	 * */
	public List<SubscribeEntity> getSubscribe(String userLoginId,int state, int pageSize,int pageNum)throws Exception{
		List<SubscribeEntity> list=new ArrayList<SubscribeEntity>();
		String [] paramets={"userloginId","state","pageSize","pageNum"};
		// For example, state 1, pageSize 10 and pageNum 2 are sent as "1", "10" and "2".
		String [] values={userLoginId,String.valueOf(state),String.valueOf(pageSize),String.valueOf(pageNum)};
		
		String result=runHttpService("myAppointment.do?",paramets,values);
		String data=new JSONObject(result).getString("data");
		String listJson=new JSONObject(data).getString("list");
		
		JSONArray array=new JSONArray(listJson);
		for (int i = 0; i < array.length(); i++) {
			// Each element of data.list becomes one SubscribeEntity in server order; an empty list
			// gives an empty result.
			SubscribeEntity entity=JsonUtil.fromJson(array.getString(i), SubscribeEntity.class);
			list.add(entity);
		}
		return list;
	}
	/**
	 * @category 删除
	 * @return  code
	 * */
	public String setSubscribe(String id,int type)throws Exception{
		String [] paramets={"id","type"};
		String [] values={id,String.valueOf(type)};
		String result=runHttpService("delAppointment.do?",paramets,values);
		// Returns only the top-level code; a delete reads no data object.
		return new JSONObject(result).getString("code");
	}
}
