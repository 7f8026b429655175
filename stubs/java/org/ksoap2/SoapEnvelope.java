/* Stand-in for ksoap2-android (not served by any registry): the SOAP 1.2 envelope, with only the
 * members that CommonService.runWebService uses. */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER12 = 120;
    public Object bodyOut;
    public Object bodyIn;
    public final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
