/*
 * Collects the items of one swipe menu in insertion order, along with the Context they were built
 * with.
 */
package galtenor.bodong.com.entiy;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

//侧滑菜单
public class SwipeMenu {
	private final Context context;
	/**
	 * Final and handed out directly by getMenuItems, so callers see, and can change, the live
	 * list.
	 */
	private final List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

	public SwipeMenu(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void addMenuItem(SwipeMenuItem item) {
		menuItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return menuItems;
	}
}
