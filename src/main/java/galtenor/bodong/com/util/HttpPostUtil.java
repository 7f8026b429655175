/*
 * Collects file and text parts into one builder, in the order they were added, and posts them in a
 * single request. The reply's body comes back as bytes.
 */
package galtenor.bodong.com.util;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 文件上传: a multipart/form-data POST of files and text fields; send() returns the reply's body.
 */
public class HttpPostUtil {
	private final String url;
	/**
	 * UTF-8 is set as the charset for the part headers, so non-ASCII field and file names are
	 * written in UTF-8.
	 */
	private final MultipartEntityBuilder builder = MultipartEntityBuilder.create()
			.setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(Charset.forName("UTF-8"));

	public HttpPostUtil(String url) {
		this.url = url;
	}

	public void addFileParameter(String name, File file) {
		// Each file is sent as raw bytes under its own file name.
		builder.addBinaryBody(name, file, ContentType.APPLICATION_OCTET_STREAM, file.getName());
	}

	public void addTextParameter(String name, String value) {
		// String.valueOf turns a null value into the text null instead of failing.
		builder.addTextBody(name, String.valueOf(value), ContentType.create("text/plain", "UTF-8"));
	}

	public byte[] send() throws Exception {
		HttpPost post = new HttpPost(url);
		post.setEntity(builder.build());
		// A new client is made for each call. The body is returned whatever the status code, and
		// the call blocks until the reply is read, so it must not run on the main thread.
		HttpResponse response = new DefaultHttpClient().execute(post);
		return EntityUtils.toByteArray(response.getEntity());
	}
}
