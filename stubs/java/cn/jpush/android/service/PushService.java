/* Stand-in for the JPush SDK's push service: only the flag that the location scanner reads. */
package cn.jpush.android.service;

public class PushService {
    public static boolean A;
}
