/*
 * Wraps three voice endpoints: listing a user's posts page by page, adding one, and deleting one
 * by id. Each method pairs a names array with a values array by index and passes both to
 * runHttpService with the endpoint. It then reads the returned JSON text, and any parse error or
 * missing key reaches the caller as an exception.
 */
package galtenor.bodong.com.service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import galtenor.bodong.com.entiy.MySayEntity;
import galtenor.bodong.com.service.common.CommonService;
import galtenor.bodong.com.util.JsonUtil;

public class MySayService extends CommonService{
	//查询我说(轮播、帖子)的列表
	public List<MySayEntity> getMySay(String userId,String pageNum,String pageSize)throws Exception  {
		List<MySayEntity> msEntity=new ArrayList<MySayEntity>();
		// Names and values are matched by position, so both arrays must keep the same order and
		// length.
		String []paramets={"userId","pageNum","pageSize"};
		String []values={userId,pageNum,pageSize};
		String result=runHttpService("voice_list.do?",paramets,values);
		String data=new JSONObject(result).getString("data");
		String voiceListJson=new JSONObject(data).getString("voiceList");
		JSONArray obJsonArray=new JSONArray(voiceListJson);
		for (int i = 0; i <obJsonArray.length(); i++) {
			// Each array element is read back as JSON text and mapped into its own MySayEntity; an
			// empty voiceList yields an empty list.
			MySayEntity sayEntity=JsonUtil.fromJson(obJsonArray.getString(i), MySayEntity.class);
			msEntity.add(sayEntity);
		}
		return msEntity;
	}
	//我说---新增帖子或者我说
	public Object[] getAddMySay(String userId,String content,String siteId)throws Exception{
		MySayEntity msEntity=new MySayEntity();
		String []paramets={"userId","content","siteId"};
		String []values={userId,content,siteId};
		String result=runHttpService("add_voice.do?", paramets, values);
		String data=new JSONObject(result).getString("data");
		JSONObject dataObj=new JSONObject(data);
		String flag;
		// With no "voice" key the caller gets flag "N" and a blank entity rather than null.
		if(dataObj.has("voice")){
			flag="Y";
			String voice=dataObj.getString("voice");
			msEntity=JsonUtil.fromJson(voice, MySayEntity.class);
		}else{
			flag="N";
		}
		// Index 0 is the entity and index 1 the "Y"/"N" flag; callers cast by position.
		return new Object[]{msEntity,flag};
	}
	public String getDeleteMySay(String id)throws Exception{
		String []paramets={"id"};
		String []values={id};
		String result=runHttpService("delete_voice.do?",paramets,values);
		// Only the reply's top-level code string is returned, and no data object is read.
		return new JSONObject(result).getString("code");
	}
}
