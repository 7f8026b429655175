/*
 * Searches wares by name for a user, one page at a time, and returns both the matches and the
 * user's cart count from the same reply.
 */
package galtenor.bodong.com.service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import galtenor.bodong.com.entiy.WareList;
import galtenor.bodong.com.service.common.CommonService;
import galtenor.bodong.com.util.JsonUtil;

public class SearchService extends CommonService{
	/**
	 * @category 搜索
	 * @throws Exception
	 */
	public Object[] getWareList(String userId,String search,int pageNum,int pageSize)throws Exception{
		List<WareList> wareLists=new ArrayList<WareList>();
		
		String []paramets={"userId","name","pageNum","pageSize"};
		// The search text is sent under the key "name" exactly as given, without the encoder step
		// that updateuser applies.
		String []values={userId,search,String.valueOf(pageNum),String.valueOf(pageSize)};
		
		String result=runHttpService("wareList.do?", paramets, values);
		String data=new JSONObject(result).getString("data");
		JSONObject objdata=new JSONObject(data);
		String ware=objdata.getString("wareList");
		String cartcount=objdata.getString("cartCount");
	
		JSONArray array=new JSONArray(ware);
		for (int i = 0; i < array.length(); i++) {
			WareList wareList=JsonUtil.fromJson(array.getString(i),WareList.class);
			wareLists.add(wareList);
		}
		// Index 0 is the list of WareList and index 1 the cartCount string as the server sent it;
		// if either key is missing, parsing throws.
		return new Object[]{wareLists,cartcount};
		
	}
}
