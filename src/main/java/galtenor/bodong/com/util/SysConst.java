package galtenor.bodong.com.util;

/**
 * HTTPSERVICE_IP ends with "/" because the three-argument runHttpService joins it directly to
 * relative paths.
 */
public class SysConst {

	/**
	 * 服务器地址设置: the system property galtenor.server (e.g. http://127.0.0.1:8080/) points every
	 * address below at one server; without it each keeps the code's own value.
	 */
	private static String server(String codeValue) {
		return System.getProperty("galtenor.server", codeValue);
	}
	
	/**
	 * WebService访问地址
	 */
    public static final String ENDPOINT = server("http://192.168.0.110:8080/") + "web";
    
    /**
     * HttpService访问地址
     */
    public static final String HTTPSERVICE_IP = server("http://203.0.113.7:10003/");
    //访问服务器IP地址
    public static final String HTTPSERVICE_IPORDER = server("http://192.168.0.102:8080/");
    
    
    /**
     * webservice命名空间
     */
    public static final String NAMESPACE = "";
    
    /**
     * 服务器地址前缀
     */
    public static final String PDPHONETE = server("http://192.168.0.250:8080/") + "web/";
    
    public static final String DOWNLOAD_URL = server("http://192.168.1.150:8080/") + "web/download/hsq.apk";

    //文件上传与分类图标的服务器
    public static final String FILESERVICE_IP = server("http://203.0.113.1:10003/");

    //图片服务器
    public static final String MEDIA_DOMAIN = server("http://image1.media.example/");
    public static final String SHOP_IMAGE_DOMAIN = server("http://image1.shop.example/");

}
