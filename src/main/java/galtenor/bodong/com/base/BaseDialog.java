/*
 * Base of the app's dialogs. Each one is built with the BaseDialog style, and subclasses such as
 * SimpleListDialog set their own content view.
 */
package galtenor.bodong.com.base;

import android.app.Dialog;
import android.content.Context;

import galtenor.bodong.com.R;

/**
 * 对话框基类: a full-screen, transparent dialog that subclasses fill with their own content.
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context, R.style.BaseDialog);
	}
}
