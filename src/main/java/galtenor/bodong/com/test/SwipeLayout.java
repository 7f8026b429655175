/*
 * A FrameLayout with only the constructor used for XML inflation, adding no behaviour of its own.
 */
package galtenor.bodong.com.test;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 侧滑布局: named by SwipeItemMangerInterface; nothing places one yet.
 */
public class SwipeLayout extends FrameLayout {

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
