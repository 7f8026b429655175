/*
 * Registers the WeChat app ID from Constants with the WeChat SDK each time a broadcast reaches
 * this receiver, creating a fresh SDK handle per broadcast.
 */
package galtenor.bodong.com.net.sourceforge.simcpux;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/*
* 收到广播后将应用注册到微信
*
*/
public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI api = WXAPIFactory.createWXAPI(context, null);

		api.registerApp(Constants.APP_ID);
		 // 将该app注册到微信
	}
}
