/*
 * Handles a user's flea-market lists and deletions. The three list methods share one pattern: send
 * the login id with page size and number, parse data.list and map each element into an entity,
 * with getCollect and getGardens returning MyFleaMarketEntity and getSell returning
 * FleaMarketEntity. The four id-based methods post one id and return the reply's code field as
 * text, leaving the caller to judge success.
 */
package galtenor.bodong.com.service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import galtenor.bodong.com.entiy.FleaMarketEntity;
import galtenor.bodong.com.entiy.MyFleaMarketEntity;
import galtenor.bodong.com.service.common.CommonService;
import galtenor.bodong.com.util.JsonUtil;

public class MyFleaMarketService extends CommonService{
	
	public List<MyFleaMarketEntity>getCollect(String userLoginId,int pageSize,int pageNum)throws Exception{
		List<MyFleaMarketEntity>list=new ArrayList<MyFleaMarketEntity>();
		
		// The login key is spelled userloginId here and userLoginId in the other two list calls;
		// the key text is sent as written.
		String[]paramets={"userloginId","pageSize","pageNum"};
		// Paging values go as decimal text, e.g. size 10 and page 1 become "10" and "1".
		String[]values={userLoginId,String.valueOf(pageSize),String.valueOf(pageNum)};
		String result=runHttpService("myCollect.do?", paramets, values);
		JSONObject obj=new JSONObject(result);
		String data=obj.getString("data");
		JSONObject objdata=new JSONObject(data);
		String d=objdata.getString("list");
		JSONArray array=new JSONArray(d);
		for(int i=0;i<array.length();i++){
			MyFleaMarketEntity entity=JsonUtil.fromJson(array.getString(i), MyFleaMarketEntity.class);
			list.add(entity);
		}
		return list;
	}
	
	public List<MyFleaMarketEntity>getGardens(String loginID,int pageSize,int pageNum)throws Exception{
		List<MyFleaMarketEntity>list=new ArrayList<MyFleaMarketEntity>();
		
		String[]paramets={"userLoginId","pageSize","pageNum"};
		String[]values={loginID,String.valueOf(pageSize),String.valueOf(pageNum)};
		// Same request shape as getCollect, aimed at Amoy.do and sending the userLoginId key.
		String result=runHttpService("Amoy.do?", paramets, values);
		JSONObject obj=new JSONObject(result);
		String data=obj.getString("data");
		JSONObject objdata=new JSONObject(data);
		String d=objdata.getString("list");
		JSONArray array=new JSONArray(d);
		for(int i=0;i<array.length();i++){
			MyFleaMarketEntity entity=JsonUtil.fromJson(array.getString(i), MyFleaMarketEntity.class);
			list.add(entity);
		}
		return list;
	}
	
	public List<FleaMarketEntity>getSell(String userloginId,int pageSize,int pageNum)throws Exception{
		List<FleaMarketEntity>list=new ArrayList<FleaMarketEntity>();
		
		String[]paramets={"userLoginId","pageSize","pageNum"};
		String[]values={userloginId,String.valueOf(pageSize),String.valueOf(pageNum)};
		// Same pattern as the two calls above, but each list element maps to FleaMarketEntity.
		String result=runHttpService("jumpMarketList.do?", paramets, values);
		JSONObject obj=new JSONObject(result);
		String data=obj.getString("data");
		JSONObject objdata=new JSONObject(data);
		String d=objdata.getString("list");
		JSONArray array=new JSONArray(d);
		for(int i=0;i<array.length();i++){
			FleaMarketEntity entity=JsonUtil.fromJson(array.getString(i), FleaMarketEntity.class);
			list.add(entity);
		}
		return list;
	}
	
	public String setCollectDelete(String id)throws Exception{
		String[]paramets={"id"};
		String[]values={id};
		String result=runHttpService("deleteMyCollect.do?", paramets, values);
		JSONObject obj=new JSONObject(result);
		// Only the code is read and data is not parsed, so a reply without code throws and one
		// with code is returned as is, e.g. "200".
		return obj.getString("code");
	}
	
	public String setGardensDelete(String id)throws Exception{
		String[]paramets={"id"};
		String[]values={id};
		String result=runHttpService("deleteMyAmoy.do?", paramets, values);
		JSONObject obj=new JSONObject(result);
		return obj.getString("code");
	}
	
	public String setSellDelete(String id)throws Exception{
		String[]paramets={"id"};
		String[]values={id};
		String result=runHttpService("deletejmSate.do?", paramets, values);
		JSONObject obj=new JSONObject(result);
		return obj.getString("code");
	}
	/**
	 * Posts the id to deletejmSate.do with the same single parameter as setSellDelete and returns
	 * the code text.
	 */
	public String setSellSoldOut(String id)throws Exception{
		String[]paramets={"id"};
		String[]values={id};
		String result=runHttpService("deletejmSate.do?", paramets, values);
		JSONObject obj=new JSONObject(result);
		return obj.getString("code");
	}
}
