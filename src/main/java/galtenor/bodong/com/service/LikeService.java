/*
 * Fetches a slice of recommended wares for a site from getIndexWare.do and maps data.recWares into
 * RecWares objects, in reply order.
 */
package galtenor.bodong.com.service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import galtenor.bodong.com.entiy.RecWares;
import galtenor.bodong.com.service.common.CommonService;
import galtenor.bodong.com.util.JsonUtil;

public class LikeService extends CommonService {
	public List<RecWares>getLike(int index,int count,String siteId)throws Exception{
		List<RecWares>likes=new ArrayList<RecWares>();
		String[]paramets={"index","count","siteId"};
		// index and count travel as decimal text, e.g. index 20 and count 10 become "20" and "10";
		// no range check is made here.
		String[]values={String.valueOf(index),String.valueOf(count),siteId};
		String result=runHttpService("getIndexWare.do?",paramets,values);
		JSONObject obj=new JSONObject(result);
		String data=obj.getString("data");
		JSONObject objdata=new JSONObject(data);
		String order=objdata.getString("recWares");
		JSONArray array=new JSONArray(order);
		for(int i=0;i<array.length();i++){
			RecWares like=JsonUtil.fromJson(array.getString(i), RecWares.class);
			likes.add(like);
		}
		return likes;
	}
}
