/*
 * Shared base for service classes that call remote services and return the reply as text. SOAP
 * calls go through the five-argument runWebService; the three-argument form fills in the SysConst
 * endpoint and namespace. HTTP GET calls all go through the three-argument runHttpService, which
 * builds the query string, adds SysConst.HTTPSERVICE_IP in front and reads the body. encoder and
 * decoder do UTF-8 URL escaping of parameter values.
 */
package galtenor.bodong.com.service.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import galtenor.bodong.com.util.SysConst;

/**
 * 用于处理各服务类中方法的公共部分的代码
 */
public class CommonService {
	
	/**
	 * 调用Webservice,并返回结果
	 * 
	 * @param methodName
	 * @param methodParamName
	 * @param methodParamVal
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	protected String runWebService(String methodName, String methodParamName, 
			String methodParamVal)
			throws IOException, XmlPullParserException {
		// Always uses the SysConst endpoint and namespace; use the five-argument overload to reach
		// another server.
		String endPoint = SysConst.ENDPOINT;
		String namespace = SysConst.NAMESPACE;
		String result = runWebService(endPoint, namespace, methodName,
				methodParamName, methodParamVal);
		return result;
	}
	
	/**
	 * 调用Webservice,并返回结果
	 * 
	 * @param endPoint
	 * @param namespaceURI
	 * @param methodName
	 * @param methodParamName
	 * @param methodParamVal
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	protected String runWebService(String endPoint, String namespaceURI, String methodName, String methodParamName, 
			String methodParamVal)
			throws IOException, XmlPullParserException {
		String result = null;
		try {
			SoapObject mSoapObj = new SoapObject(namespaceURI, methodName);
			// With a null name the request carries no parameter, and methodParamVal is ignored.
			if(null!=methodParamName)//galtenor 使用的需要判断
			{
			    mSoapObj.addProperty(methodParamName, methodParamVal);
			}
			// Builds a SOAP 1.2 envelope; dotNet switches ksoap2 to the .NET style of
			// serialization.
			SoapSerializationEnvelope mEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
			mEnvelope.dotNet = true;
			mEnvelope.bodyOut = mSoapObj;
			// The timeout is 30*1000 = 30000 ms, and the call passes null as the SOAP action.
			HttpTransportSE transport = new HttpTransportSE(endPoint,30*1000);//ksoap
			transport.call(null,mEnvelope);
			// A missing response leaves result null, so callers must handle null as well as the
			// exceptions.
			if (null != mEnvelope.getResponse()) {
				result = mEnvelope.getResponse().toString();
			}
		} catch (SoapFault e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} catch (XmlPullParserException e) {
			throw e;
		}
		return result;
	}
	
	/**
	 * 调用HttpService,并返回结果
	 * 
	 * @param url
	 * @param paramet参数名
	 * @return
	 * @throws Exception
	 */
	protected String runHttpService(String url,String paramet) throws Exception {
		// the three-argument form adds the host and drops the last character, here the "&"
		return runHttpService(url+"?"+paramet+"&",null,null);
	}
	
	/**
	 * 调用HttpService,并返回结果
	 * 
	 * @param url
	 * @return
	 * @throws Exception
	 */
	protected String runHttpService(String url) throws Exception {
		return runHttpService(url,null,null);
	}
	
	/**
	 * 调用HttpService,并返回结果
	 * 
	 * @param url
	 * @param paramets参数名列表
	 * @param values参数值列表
	 * @return
	 * @throws Exception
	 */
	protected String runHttpService(String url, String[] paramets, String[] values)
			throws Exception {
			// Each pair is appended as name=value&, so values must be at least as long as
			// paramets. For example, "list?" with {"id"} and {"5"} becomes "list?id=5&"; the host
			// is then added in front and the final "&" is cut off.
			if(paramets!=null&&paramets.length>0){
				for(int i=0;i<paramets.length;i++){
					url+=paramets[i]+"="+values[i]+"&";
				}
			}
		url=SysConst.HTTPSERVICE_IP+url;
		// 去掉末尾多余的一个字符
		url=url.substring(0,url.length()-1);
		InputStreamReader reader = null;
		BufferedReader br = null;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpUriRequest request = new HttpGet(url);
			// SO_TIMEOUT of 200000 ms allows up to 200 seconds of waiting for socket data.
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 200000);
			HttpResponse httpResponse = client.execute(request);
			// Only status 200 returns a body; any other status throws an Exception that carries
			// the code.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				reader = new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8");
				br = new BufferedReader(reader);
				StringBuilder builder = new StringBuilder();
				// readLine drops line breaks, so the lines of the body are joined with no
				// separator.
				for (String s = br.readLine(); s != null; s = br.readLine()) {
					builder.append(s);
				}
				return builder.toString();
			}
			throw new Exception("Http访问错误代码:" + httpResponse.getStatusLine().getStatusCode());
		} catch (Exception e) {
			throw e;
		} finally {
			if (br != null)
				br.close();
			if (reader != null)
				reader.close();
		}
	}
	
	/**
	 * 用utf-8格式编码
	 * 
	 * @param params
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	protected String encoder(String params) throws UnsupportedEncodingException {
		// The value is escaped as UTF-8 for use in a query string, so a space becomes "+".
		return URLEncoder.encode(params, "UTF-8");
	}
	
	/**
	 * 用utf-8格式解码
	 * 
	 * @param params
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	protected String decoder(String params) throws UnsupportedEncodingException {
		return URLDecoder.decode(params, "UTF-8");
	}

}
