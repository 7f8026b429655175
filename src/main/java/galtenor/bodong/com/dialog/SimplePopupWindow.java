/*
 * A focusable popup that lists category names in a grid. The constructor takes names from list
 * when it is given, using getCategoryName when type is "trad" and getName otherwise; failing that
 * it uses cList, and with neither the grid is empty. A tap reports the grid position through
 * OnWinClick.back and then dismisses the window. Register the callback with setOnClick before
 * showing the popup.
 */
package galtenor.bodong.com.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.entiy.BCategory;
import galtenor.bodong.com.entiy.Classifies;

/**
 * 分类选择窗口: every tab of the horizontal strip in a grid, labelled as the strip labels them;
 * picking one reports its position and closes the window.
 */
public class SimplePopupWindow extends PopupWindow {

	public interface OnWinClick {
		void back(int tag);
	}

	private OnWinClick onClick;

	public SimplePopupWindow(Context context, List<BCategory> list, List<Classifies> cList, String type, int width,
			int height) {
		// The final true makes the window focusable, so it takes input while it is shown.
		super(LayoutInflater.from(context).inflate(R.layout.include_dialog_simp_pop, null), width, height, true);
		List<String> names = new ArrayList<String>();
		// list takes priority over cList when both are given. A reported position indexes
		// whichever list supplied the names.
		if (list != null) {
			for (BCategory c : list) {
				names.add("trad".equals(type) ? c.getCategoryName() : c.getName());
			}
		} else if (cList != null) {
			for (Classifies c : cList) {
				names.add(c.getName());
			}
		}
		GridView grid = (GridView) getContentView().findViewById(R.id.simple_gridview);
		// simple_list_item_1 shows each name as one line of text.
		grid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (onClick != null) {
					onClick.back(position);
				}
				dismiss();
			}
		});
		// A background is set alongside setOutsideTouchable. On older platform versions, a
		// PopupWindow without a background does not close when touched outside.
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
		setOutsideTouchable(true);
		setAnimationStyle(R.style.Popup_Animation_Alpha);
	}

	public void setOnClick(OnWinClick onClick) {
		this.onClick = onClick;
	}
}
