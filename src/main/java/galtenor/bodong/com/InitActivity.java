/*
 * Startup screen that decides where the user goes next. It reads the guide_activity preference to
 * tell whether this is a first launch, then checks connectivity through NetInfoState. With a
 * connection it starts GuideActivity or MainTabActivity and finishes itself. Without one it shows
 * a dialog that cannot be dismissed without a button; one button ends the process and the other
 * opens the system wireless settings.
 */
package galtenor.bodong.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import galtenor.bodong.com.activity.GuideActivity;
import galtenor.bodong.com.activity.MainTabActivity;
import galtenor.bodong.com.util.NetInfoState;

/**
 * 初始化页面
 */
public class InitActivity extends Activity {
	private static final String KEY_GUIDE_ACTIVITY = "guide_activity";
	private static final String SHAREDPREFERENCES_NAME = "my_pref";
	ImageView imgv_load;
	private boolean isfirst_login;
	boolean longg_flag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_init);
		//根据配置文件，判断是否为第一次登陆
		String isFirstIn = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE).getString(KEY_GUIDE_ACTIVITY, "");
		// Only the exact string false marks a returning user; any other stored value, or no value,
		// counts as a first launch.
		if ("false".equals(isFirstIn)) {
			isfirst_login = false;
		} else {
			isfirst_login = true;
		}
		imgv_load = (ImageView) findViewById(R.id.imgv_load);
		NetInfoState mNetInfoState = new NetInfoState(this);
		// The connection state is read only once, during onCreate.
		boolean flag = mNetInfoState.net_flag;
		if (flag) {
			Intent gotoIntent = null;
			if (isfirst_login) {
				gotoIntent = new Intent(InitActivity.this, GuideActivity.class);
			} else {
				gotoIntent = new Intent(InitActivity.this, MainTabActivity.class);

			}
			startActivity(gotoIntent);
			// Finishing removes this screen from the back stack, so Back on the next screen does
			// not return here.
			finish();

		} else {
			Dialog dialog = new AlertDialog.Builder(InitActivity.this).setMessage("没有可用的网络连接哦")
					.setPositiveButton("", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
							// Ends the whole process, not only this activity.
							System.exit(0);
						}
					}).setNegativeButton("", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = null;
							//判断手机系统的版本  即API大于10 就是3.0或以上版本
							if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
								intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
							} else {
								intent = new Intent();
								// On API 10 and below, the wireless settings screen is reached
								// through its explicit component in the Settings app.
								ComponentName component = new ComponentName("com.android.settings",
										"com.android.settings.WirelessSettings");
								intent.setComponent(component);
								intent.setAction(Intent.ACTION_VIEW);
							}
							startActivity(intent);
						}
					}).create();
			dialog.show();
			// Back and outside touches cannot close the dialog, so the user has to pick a button.
			dialog.setCancelable(false);

		}
	}

}
