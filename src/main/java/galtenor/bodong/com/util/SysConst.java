package galtenor.bodong.com.util;

/**
 * HTTPSERVICE_IP ends with "/" because the three-argument runHttpService joins it directly to
 * relative paths.
 */
public class SysConst {
	
	/**
	 * WebService访问地址
	 */
    public static final String ENDPOINT = "http://192.168.0.110:8080/web";
    
    /**
     * HttpService访问地址
     */
    public static final String HTTPSERVICE_IP = "http://203.0.113.7:10003/";
    //访问服务器IP地址
    public static final String HTTPSERVICE_IPORDER = "http://192.168.0.102:8080/";
    
    
    /**
     * webservice命名空间
     */
    public static final String NAMESPACE = "";
    
    /**
     * 服务器地址前缀
     */
    public static final String PDPHONETE = "http://192.168.0.250:8080/web/";
    
    public static final String DOWLOADLOAD = "http://192.168.1.150:8080/web/download/hsq.apk";

}
