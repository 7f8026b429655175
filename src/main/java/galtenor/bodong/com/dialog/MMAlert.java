/*
 * Builds and shows a titled AlertDialog around the given view, with positive and negative buttons.
 * It returns the dialog so the caller can dismiss it or read its view later.
 */
package galtenor.bodong.com.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 提示框: a titled dialog around a view, with OK and cancel buttons.
 */
public class MMAlert {

	public static AlertDialog showAlert(Context context, String title, View view, String ok, String cancel,
			DialogInterface.OnClickListener lOk, DialogInterface.OnClickListener lCancel) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setView(view)
				.setPositiveButton(ok, lOk).setNegativeButton(cancel, lCancel).create();
		dialog.show();
		return dialog;
	}
}
