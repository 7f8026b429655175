/* Stand-in for the JPush SDK: a push service that keeps the alias and tags it is given and reports the
 * result to the callback as the real one does (0 = set, 6002 = timeout when there is no network,
 * 6003/6004 = an invalid alias or tag). No push server is reached. */
package cn.jpush.android.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Set;
import java.util.regex.Pattern;

public class JPushInterface {
    private static final Pattern VALID = Pattern.compile("^[\\u4E00-\\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");
    public static String alias;
    public static Set<String> tags;

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        int code = 0;
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            code = 6002;
        } else if (alias != null && !alias.isEmpty() && !VALID.matcher(alias).matches()) {
            code = 6003;
        } else if (tags != null) {
            for (String tag : tags) {
                if (!VALID.matcher(tag).matches()) {
                    code = 6004;
                }
            }
        }
        // A null alias or null tags overwrites the kept value here, unlike JPush, which leaves a
        // null value unchanged.
        if (code == 0) {
            JPushInterface.alias = alias;
            JPushInterface.tags = tags;
        }
        if (callback != null) {
            callback.gotResult(code, alias, tags);
        }
    }
}
