/*
 * Shows a phone-number login form, checks the two fields, and runs the login request on an
 * AsyncTask. After a successful login it stores the returned user in the "UserConfig" shared
 * preferences and moves to another screen. onCreate calls initViews, then initEvents (which opens
 * the preferences editor), then initDatas (which wires the button), so the editor already exists
 * before any click can start a login. The background step reduces the service reply to a single
 * string, and onPostExecute picks a toast or a navigation from that string. The logged-in user
 * passes between the two steps in the cUser field.
 */
package galtenor.bodong.com.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import galtenor.bodong.com.R;
import galtenor.bodong.com.base.BaseActivity;
import galtenor.bodong.com.entiy.CUser;
import galtenor.bodong.com.service.UserLoginService;
import galtenor.bodong.com.util.NetWork;
import galtenor.bodong.com.util.RegularExpression;

@SuppressLint("SetJavaScriptEnabled")
public class UserLoginActivity extends BaseActivity {
	private View icd_title;
	private EditText login_name, login_pwd;
	private Button btn_login;
	private RegularExpression reg = new RegularExpression();
	/**
	 * Time in milliseconds of the last back press that showed the exit prompt; it starts at 0, so
	 * the first press always shows the prompt.
	 */
	private long exitTime;
	SharedPreferences.Editor editor;
	SharedPreferences sharepre;
	/**
	 * Written by doInBackground on the worker thread and read by onPostExecute on the UI thread;
	 * each login replaces it.
	 */
	private CUser cUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login);
		initViews();
		initEvents();
		initDatas();

	}

	@Override
	protected void initViews() {
		icd_title = this.findViewById(R.id.icd_title);
		((TextView) icd_title.findViewById(R.id.txt_title)).setText("登陆");
		login_name = (EditText) this.findViewById(R.id.login_name);
		login_pwd = (EditText) this.findViewById(R.id.login_pwd);
		btn_login = (Button) this.findViewById(R.id.btn_login);
	}

	@Override
	protected void initEvents() {
		// The editor stays open for the activity's lifetime and is committed only after a
		// successful login.
		sharepre = this.getSharedPreferences("UserConfig", MODE_PRIVATE);
		editor = sharepre.edit();
	}

	@Override
	protected void initDatas() {
		btn_login.setOnClickListener(listener);
		(icd_title.findViewById(R.id.ll_back)).setVisibility(View.GONE);
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_login:
				String lname = login_name.getText().toString().trim();
				String lpwd = login_pwd.getText().toString().trim();
				// Checks run in this order: name not blank after trim, then phone format through
				// RegularExpression, then password not blank; the first check that fails shows its
				// toast and focuses the field at fault.
				if (!"".equals(lname) && lname != null
						&& lname.length() > 0) {
					if (reg.checkPhoneNumber(lname)) {
						if (!"".equals(lpwd) && lpwd != null
								&& lpwd.length() > 0) {
							// 隐藏输入法
							InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
							// The request starts only when NetWork reports some connection; with
							// NONE only a toast is shown.
							if (mNetWork.getConnectState() == NetWork.NetWorkState.NONE) {
								showShortToast("网络连接异常,请稍后重试");
						   } else{
						  UserLogin(lname,lpwd);
						   }
							
						} else {
							showShortToast("密码为空，请输入密码!");
							login_pwd.requestFocus();
						}
					} else {
						showShortToast("请输入正确的手机号码!");
						login_name.requestFocus();
					}
				} else {
					showShortToast("用户名为空，请输入用户名!");
					login_name.requestFocus();
				}

			}
		}
	};
	// 用户登录
	private void UserLogin(String lname,String lpwd){

	putAsyncTask(new AsyncTask<Object, Void, Object>() {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog stays up for the whole request and is dismissed first thing in
			// onPostExecute.
			showpDialog("小蜜蜂正在为您辛勤采集中...");
		}

		@Override
		protected Object doInBackground(Object... params) {
			Object s;
			String udid = null;

			try {
				// Arguments go as password, then phone, then udid, which is always null here.
				cUser=new UserLoginService().login(lpwd, lname,udid);
				// Result mapping: a user with an id gives "SUCCESS"; no id but a message gives
				// that message; neither gives "failure"; a thrown exception gives its message,
				// which may be null.
				if (cUser.getId() != null) {
					s = "SUCCESS";
				} else {
					s = cUser.getMsg() != null ? cUser.getMsg() : "failure";
				}

			} catch (Exception e) {
				s = e.getMessage();
			}
			return s;

		}

		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			dismisspDialog();
			// A null result arises only from an exception without a message; then nothing is shown
			// beyond dismissing the dialog.
			if (result!=null) {
				if ("SUCCESS".equals(String.valueOf(result))) {
					showShortToast("登陆成功！");
					setUser(cUser);
					// 写入配置文件
					editor.putString("usertype", "login");
					editor.putString("userId", cUser.getId());
					editor.putString("phone", cUser.getPhone());
					editor.putString("status", cUser.getStatus());
					editor.putString("isSale", cUser.getIsSale());
					editor.putString("name", cUser.getName());
					editor.putString("sex", cUser.getSex());
					editor.putString("imgPath", cUser.getImgPath());
					// commit writes synchronously, so the stored user is in place before any next
					// screen reads it.
					editor.commit();		
						Bundle b1=new Bundle();
						Bundle b =getIntent().getExtras();
						// With no extras, the code leaves the current tab unchecked, switches the
						// tab host to the tab tagged with the numeric id of R.string.myActivity as
						// text (not the string's content), and checks that tab's radio button.
						if (b != null) {
							String type = b.getString("go_activity");
							// Any exception in the tab switch is swallowed; since finish sits
							// inside the try, the login screen then stays open.
							if ("CartActivity".equals(type)) {
								try {

									View view3 = MainTabActivity.mTabHost.getCurrentTabView();
									RadioButton rb3 = (RadioButton) ((LinearLayout) view3).getChildAt(0);
									rb3.setChecked(false);

									MainTabActivity.mTabHost.setCurrentTabByTag(String.valueOf(R.string.myActivity));
									View view2 = MainTabActivity.mTabHost.getCurrentTabView();
									RadioButton rb2 = (RadioButton) view2.findViewById(R.id.radio_button);
									rb2.setChecked(true);
									finish();
									
								} catch (Exception e) {
									;
								}

							}
							//如果是从商品详情进入，传回商品ID
							else if ("ProductDetail".equals(type)) {
								String wareid = b.getString("wareid");
								b1.putString("wId", wareid);
				                b1.putString("userId", cUser.getId());
				                gotoActivity(UserLoginActivity.this, ProductDetailActivity.class, b1);
				                finish();
							}
							// 如果是从个人其他模块进入，去到我的模块
							else {
								gotoActivity(UserLoginActivity.this,
										MyActivity.class);
								finish();

							}

						} else {
							try {
								// 切换到我的模块
								View view3 = MainTabActivity.mTabHost.getCurrentTabView();
								RadioButton rb3 = (RadioButton) ((LinearLayout) view3).getChildAt(0);
								rb3.setChecked(false);

								MainTabActivity.mTabHost.setCurrentTabByTag(String.valueOf(R.string.myActivity));
								View view2 = MainTabActivity.mTabHost.getCurrentTabView();
								RadioButton rb2 = (RadioButton) view2.findViewById(R.id.radio_button);
								rb2.setChecked(true);
								finish();
								
							} catch (Exception e) {
								;
							}

						}
					} else if ("failure".equals(String.valueOf(result))) {
						showShortToast("登陆失败");
					} else {
						showShortToast(String.valueOf(result));
					}
				}

			
		}

	});
	}
	// 监听返回键，关闭程序
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Example: a first press at t shows the prompt; a second press at t+1500 ms exits,
			// while one at t+2500 ms shows the prompt again and resets exitTime.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				showShortToast("再按一次，程序退出");
				exitTime = System.currentTimeMillis();
			} else {
				// 关闭当前activity
				finish();
				// Ends the whole process after finishing this screen.
				System.exit(0);
			}
			return true;
		}
		// Keys other than a back key-down get the default handling.
		return super.onKeyDown(keyCode, event);
	}

}
