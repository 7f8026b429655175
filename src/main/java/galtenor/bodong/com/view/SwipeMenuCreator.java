package galtenor.bodong.com.view;

import galtenor.bodong.com.entiy.SwipeMenu;

/**
 * 菜单创建工具
 *
 */
public interface SwipeMenuCreator {

	/**
	 * 创建菜单
	 *
	 * @param menu
	 */
	public void create(SwipeMenu menu);

}
