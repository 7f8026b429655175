/*
 * Two screen-size helpers: one reads the width of the activity's default display in pixels, the
 * other sets a view's width and height in pixels.
 */
package galtenor.bodong.com.base;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * 屏幕与控件尺寸
 */
public class AppClass {

	// 屏幕宽度（像素）
	public static int DisplayMetricsWidth(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.widthPixels;
	}

	// 设置控件宽高（像素）
	public static void setSize(View v, float w, float h) {
		ViewGroup.LayoutParams params = v.getLayoutParams();
		if (params == null) {
			// The float sizes are truncated, not rounded, so 120.9 becomes 120.
			params = new ViewGroup.LayoutParams((int) w, (int) h);
		} else {
			params.width = (int) w;
			params.height = (int) h;
		}
		v.setLayoutParams(params);
	}
}
