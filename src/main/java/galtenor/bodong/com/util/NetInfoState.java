/*
 * Checks connectivity once, in the constructor: net_flag is true only if an active network exists
 * and reports itself available. The value is not updated afterwards.
 */
package galtenor.bodong.com.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetInfoState {
	
	/**
	 * 网络是否可用
	 */
	public boolean net_flag=false;
	
	public NetInfoState(Context context){
		ConnectivityManager conntManage=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netWorkInfo=conntManage.getActiveNetworkInfo();
		if(netWorkInfo!=null&&netWorkInfo.isAvailable()){
			net_flag=true;
		}
		
	}

}
