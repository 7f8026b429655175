/*
 * Declares an enum with the values Single and Multiple, nothing else.
 */
package galtenor.bodong.com.test;

/**
 * 侧滑条目管理: only its Mode, which SwipeItemMangerInterface names.
 */
public class SwipeItemMangerImpl {
	public enum Mode {
		Single, Multiple
	}
}
