/*
 * Describes one swipe-menu button: a background, an icon and a width. Background and icon are
 * given as resource ids and turned into Drawables immediately through the item's Context, so that
 * Context must be usable when the setters are called.
 */
package galtenor.bodong.com.entiy;

import android.content.Context;
import android.graphics.drawable.Drawable;

//侧滑菜单项
public class SwipeMenuItem {
	private final Context context;
	private Drawable background;
	private Drawable icon;
	/**
	 * Stored as given and 0 until setWidth is called.
	 */
	private int width;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public Drawable getBackground() {
		return background;
	}

	// a colour or drawable resource
	public void setBackground(int resId) {
		this.background = context.getResources().getDrawable(resId);
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(int resId) {
		this.icon = context.getResources().getDrawable(resId);
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
