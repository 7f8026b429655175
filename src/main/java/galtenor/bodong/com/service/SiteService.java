/*
 * Looks up the site for a latitude and longitude pair through user_location.do.
 */
package galtenor.bodong.com.service;

import org.json.JSONObject;

import galtenor.bodong.com.entiy.Site;
import galtenor.bodong.com.service.common.CommonService;
import galtenor.bodong.com.util.JsonUtil;

/**
 * @功能说明:SiteService
 */
public class SiteService extends CommonService {
	/**
	 * 根据经纬度获取站点信息
	 * @throws Exception
	 * @return Site
	 * 
	 * **/
	public Site getSite(String latitude,String longitude)throws Exception{
		Site site=new Site();
		String []paramets={"lat","lng"};
		// Coordinates stay strings and are sent as lat and lng, in that order.
		String []values={latitude,longitude};
		
		String result=runHttpService("user_location.do?",paramets,values);
		String data=new JSONObject(result).getString("data");
		// The whole data object is mapped onto Site, so the Site created above is replaced, not
		// filled in.
		site=JsonUtil.fromJson(data, Site.class);
	
		return site;
	}
}
