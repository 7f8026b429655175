/*
 * Fetches the current app version from getVersion.do without sending parameters, and reports
 * either the version number or the server's error text.
 */
package galtenor.bodong.com.service;

import org.json.JSONObject;

import galtenor.bodong.com.entiy.Version;
import galtenor.bodong.com.service.common.CommonService;

public class VersionService extends CommonService {
	/**
	 * @category 获取版本信息
	 * @throws Exception
	 * @return Version
	 */
	public Version getVersion()throws Exception{
		String []paramets={};
		String []values={};
		Version version = new Version(); 
		String result=runHttpService("getVersion.do?",paramets,values);
		JSONObject obj=new JSONObject(result);
		String data=obj.getString("data");
		// data is parsed before code is checked, so every reply must carry a data object.
		JSONObject objdata=new JSONObject(data);
		String code =obj.getString("code");
		if("200".equals(code)){
			String versionNo = objdata.getString("versionNo");
			version.setWv_version(versionNo);
			// msg is cleared on success, so a null msg marks a valid version; on failure the
			// version is left unset and msg holds data.error.
			version.setMsg(null);
		}else{
			String error =objdata.getString("error");
			version.setMsg(error);
		}
		return version;
	}
}
