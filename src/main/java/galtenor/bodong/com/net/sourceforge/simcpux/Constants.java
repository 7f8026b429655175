/*
 * Holds the static string keys and identifiers used for WeChat payment signing and for registering
 * the app with WeChat.
 */
package galtenor.bodong.com.net.sourceforge.simcpux;

public class Constants  {

    //微信开放平台和商户约定的支付密钥
	// 生成签名算法中需要用到API密钥
	public static final String API_KEY = "YOUR_API_KEY";
	// 微信支付商户号
	public static final String MCH_ID = "YOUR_MCH_ID";
	public static final String WXZFAPP_ID = "YOUR_WXZF_APP_ID";
	// 微信开发平台应用ID
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

}
