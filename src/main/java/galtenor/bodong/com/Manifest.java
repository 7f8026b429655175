/*
 * Declares a permission name constant under the app's package.
 */
package galtenor.bodong.com;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="galtenor.bodong.com.permission.JPUSH_MESSAGE";//自定义推送权限
    }
}
