/*
 * Reads a receiver's message list from getMessageList.do: getMessage asks for one page of one
 * message type, while getAllMessage sends the same keys with type and paging left empty. Both map
 * data.messages into T_Messages objects in reply order.
 */
package galtenor.bodong.com.service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import galtenor.bodong.com.entiy.T_Messages;
import galtenor.bodong.com.service.common.CommonService;
import galtenor.bodong.com.util.JsonUtil;

public class MessageService extends CommonService{
	public List<T_Messages> getMessage(String userId,int type,int pagenum)throws Exception{
		List<T_Messages>list=new ArrayList<T_Messages>();
		
		String[] paramets={"receiverId","receiverType","type","pageNum","pageSize"};
		// receiverType and pageSize are fixed at "10"; for type 3 and page 2 the values sent are
		// userId, "10", "3", "2", "10".
		String[] values={userId,"10",String.valueOf(type),String.valueOf(pagenum),"10"};
		String result=runHttpService("getMessageList.do?", paramets, values);
		JSONObject obj=new JSONObject(result);
		String data=obj.getString("data");
		JSONObject objdata=new JSONObject(data);
		String d=objdata.getString("messages");
		JSONArray array=new JSONArray(d);
		for(int i=0;i<array.length();i++){
			T_Messages message=JsonUtil.fromJson(array.getString(i), T_Messages.class);
				list.add(message);
		}
		return list;
	}
	public List<T_Messages> getAllMessage(String userId)throws Exception{
		List<T_Messages>list=new ArrayList<T_Messages>();
		
		String[] paramets={"receiverId","receiverType","type","pageNum","pageSize"};
		// type, pageNum and pageSize are sent as empty strings rather than left out, so the key
		// list matches getMessage exactly.
		String[] values={userId,"10","","",""};
		String result=runHttpService("getMessageList.do?", paramets, values);
		JSONObject obj=new JSONObject(result);
		String data=obj.getString("data");
		JSONObject objdata=new JSONObject(data);
		// An empty messages array returns an empty list; a missing key or a non-array value
		// throws.
		String d=objdata.getString("messages");
		JSONArray array=new JSONArray(d);
		for(int i=0;i<array.length();i++){
			T_Messages message=JsonUtil.fromJson(array.getString(i), T_Messages.class);
				list.add(message);
		}
		return list;
	}
}
