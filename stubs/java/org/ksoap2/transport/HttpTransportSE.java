/* Stand-in for ksoap2-android: POSTs the envelope as SOAP 1.2 and reads the first text result of the
 * response body (or its fault reason) back into the envelope. */
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpTransportSE {
    private final String url;
    private final int timeout;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(timeout);
        c.setReadTimeout(timeout);
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        String type = "application/soap+xml;charset=utf-8";
        if (soapAction != null) {
            type += ";action=\"" + soapAction + "\"";
        }
        c.setRequestProperty("Content-Type", type);
        OutputStream out = c.getOutputStream();
        out.write(((SoapSerializationEnvelope) envelope).toXml().getBytes("UTF-8"));
        out.close();
        InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; in != null && (n = in.read(b)) > 0;) {
            buf.write(b, 0, n);
        }
        c.disconnect();
        XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
        p.setInput(new StringReader(buf.toString("UTF-8")));
        boolean fault = false;
        int depth = 0;
        // Only the first non-blank text nested more than three elements deep is kept, such as a
        // result element at depth four inside Envelope, Body and the method's response element;
        // ksoap2 instead parses the whole body into a SoapObject.
        for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
            if (e == XmlPullParser.START_TAG) {
                depth++;
                fault |= "Fault".equals(p.getName());
            } else if (e == XmlPullParser.END_TAG) {
                depth--;
            } else if (e == XmlPullParser.TEXT && depth > 3 && p.getText().trim().length() > 0) {
                envelope.bodyIn = fault ? new SoapFault(p.getText().trim()) : p.getText();
                return;
            }
        }
        envelope.bodyIn = null;
    }
}
