/* Stand-in for ksoap2-android: writes the request body as SOAP 1.2 XML and holds the response's
 * first result value or fault. */
package org.ksoap2.serialization;

import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public String toXml() {
        SoapObject body = (SoapObject) bodyOut;
        // This always writes a SOAP 1.2 envelope and never reads version or dotNet, unlike ksoap2,
        // which picks the envelope namespace by version.
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap12:Envelope xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\"><soap12:Body>");
        sb.append('<').append(body.name).append(" xmlns=\"").append(escape(body.namespace)).append("\">");
        for (Map.Entry<String, Object> p : body.properties.entrySet()) {
            sb.append('<').append(p.getKey()).append('>').append(escape(String.valueOf(p.getValue())))
                    .append("</").append(p.getKey()).append('>');
        }
        sb.append("</").append(body.name).append("></soap12:Body></soap12:Envelope>");
        return sb.toString();
    }

    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        return bodyIn;
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
