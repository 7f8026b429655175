/*
 * A plain View with only the layout constructor, which draws nothing and keeps no state of its
 * own.
 */
package galtenor.bodong.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮选择控件: named by OnWheelChangedListener and OnWheelScrollListener; nothing places one yet.
 */
public class WheelView extends View {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
