/*
 * Builds the lecture home page for a site from one reply. A page of acts becomes Tribune items and
 * the recList array becomes HomeImg entries, and both lists are packed into a TribuneActs.
 */
package galtenor.bodong.com.service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import galtenor.bodong.com.entiy.HomeImg;
import galtenor.bodong.com.entiy.Tribune;
import galtenor.bodong.com.entiy.TribuneActs;
import galtenor.bodong.com.service.common.CommonService;
import galtenor.bodong.com.util.JsonUtil;

public class TribuneService extends CommonService{
	/**
	 * @throws Exception
	 * @return TribuneActs
	 * @category 获取讲坛首页信息
	 */
	public TribuneActs getTribune(int pageNum,String siteId)throws Exception{
		TribuneActs tribuneActs = new TribuneActs();
		List<HomeImg> homeImgs= new ArrayList<HomeImg>();
		List<Tribune> listTribunes=new ArrayList<Tribune>();//标签列表
		
		String []paramets={"pageNum","pageSize","siteId"};
		// Page size is fixed at ten; only pageNum and siteId change from call to call.
		String []values={String.valueOf(pageNum),"10",siteId};
		String result=runHttpService("cmsHome.do?",paramets,values);
		JSONObject obj=new JSONObject(result);
		String data=obj.getString("data");
		JSONObject objdata=new JSONObject(data);
		String acts=objdata.getString("acts");
		JSONArray array=new JSONArray(acts);
		for (int i = 0; i < array.length(); i++) {
			Tribune tribune=JsonUtil.fromJson(array.getString(i),Tribune.class);
			listTribunes.add(tribune);
		}
		// recList is read from the same data object as acts, and each element becomes a HomeImg in
		// server order.
		String himg=objdata.getString("recList");
		JSONArray himgs=new JSONArray(himg);
		for (int i = 0; i < himgs.length(); i++) {
			HomeImg headImg=JsonUtil.fromJson(himgs.getString(i), HomeImg.class);
			homeImgs.add(headImg);
		}
		// Both lists are set only after both loops finish, so a failure in either loop throws and
		// no partly filled TribuneActs is returned.
		tribuneActs.setRecList(homeImgs);
		tribuneActs.setActs(listTribunes);
		return tribuneActs;		
	}

	
}
