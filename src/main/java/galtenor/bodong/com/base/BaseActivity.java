/*
 * Base for the app's screens. onCreate records screen size and density, builds a loading dialog, a
 * progress dialog and a NetWork helper, installs the application's crash handler and, when no user
 * is logged in, rebuilds one from the "UserConfig" preferences. Subclasses start background work
 * through putAsyncTask so that onDestroy can cancel all of it, and they use the toast, dialog and
 * navigation helpers. User and site values are kept both in CApplication and in fields here; the
 * setters write both, and onResume refreshes the user field from CApplication.user.
 */
package galtenor.bodong.com.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.entiy.CUser;
import galtenor.bodong.com.entiy.Site;
import galtenor.bodong.com.entiy.SiteList;
import galtenor.bodong.com.service.SiteService;
import galtenor.bodong.com.util.NetWork;

public abstract class BaseActivity extends FragmentActivity {
	protected NetWork mNetWork;

	protected int mScreenWidth, mScreenHeight;
	protected float mDensity;

	protected LoadingDialog mLoadingDialog;

	protected CApplication cApplication;
	/**
	 * Set in onCreate to the most recently created activity.
	 */
	public static BaseActivity baseActivity = null;//可以往类外传值
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		baseActivity = this;
		// The preferences must be opened before the restore block below reads them.
		sharepre = getSharedPreferences("UserConfig", Context.MODE_PRIVATE);
		editor = sharepre.edit();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);

		mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）
		mScreenHeight = metric.heightPixels; // 屏幕高度（像素）
		mDensity = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
		
		
		// LoadingDialog places its animation from these metrics, so it has to be built after
		// getMetrics fills them.
		mLoadingDialog =new LoadingDialog(this, "", metric);
		pDialog=new ProgressDialog(this);
		mNetWork = new NetWork(this);

		// The cast throws unless the app's Application class is CApplication.
		cApplication =(CApplication) this.getApplication(); //需要在每一个Activity中声明

        //初始化崩溃处理函数
        cApplication.initErrorHandler(this);
        

        // 未登录时从本地配置恢复用户信息
        if (CApplication.user == null) {
        	if (editor != null && sharepre != null) {
				String uId=sharepre.getString("userId", "");
				String uphone=sharepre.getString("phone", "");
				String ustatus=sharepre.getString("status", "");
				String uisSale=sharepre.getString("isSale", "");
				String uname=sharepre.getString("name", "");
				String usex=sharepre.getString("sex", "");
				String uimgPath=sharepre.getString("imgPath", "");
				// A user is rebuilt only when a userId is stored; missing keys read as "" through
				// the default argument, and the other fields are copied even when empty.
				if (uId != null && !"".equals(uId)) {
					CUser cUser = new CUser();
                    cUser.setId(uId);
                    cUser.setPhone(uphone);
                    cUser.setStatus(ustatus);
                    cUser.setIsSale(uisSale);
                    cUser.setName(uname);
                    cUser.setSex(usex);
                    cUser.setImgPath(uimgPath);
                    
                    setUser(cUser);
				}
				
			}
			
		}
        
	}
	
	protected String sitename=null;
	protected String siteId  = null;
	protected Site site;
	/**
	 * editor and sharepre are assigned in onCreate and are null before it runs.
	 */
	SharedPreferences.Editor editor;
	
	SharedPreferences sharepre;
	SharedPreferences.Editor beditor;
	SharedPreferences bsharepre;
	// 自定义弹窗
	private ProgressDialog pDialog;
	
	
	//取得位置->改变名称
	public void locate(){
		//查询地址--
        if(cApplication.latitude!= null){
        	// The lookup runs only when a latitude is known and the application has no site name
        	// yet, so once a name is set, later calls do nothing.
        	if(cApplication.sitename==null){
        			putAsyncTask(new AsyncTask<Object, Void, Object>() {

        				@Override
        				protected void onPreExecute() {
        					super.onPreExecute();
        				}

        				@Override
        				protected Object doInBackground(Object... params) {
        					try {
        						// The site field is written on the background thread and read in
        						// onPostExecute, which runs only after doInBackground has
        						// returned.
        						site = new SiteService().getSite(cApplication.latitude, cApplication.longitude);
        						// The result is "success" when a site was found, "failure" when
        						// none was, or the exception message when the lookup threw.
        						return ((site != null) ? "success" : "failure");
        					} catch (Exception e) {
        						return e.getMessage();
        					}
        				}

        				@Override
        				protected void onPostExecute(Object result) {
        					super.onPostExecute(result);
        					if (result != null) {
        						if ("success".equals(result)) {
        							SiteList siteList = site.getSite();
        							if (siteList != null) {
        								cApplication.setSiteId(siteList.getId());
        								cApplication.setSitename(siteList.getSiteName());

        							}
        						} else if(!"failure".equals(result)){
        							showShortToast(String.valueOf(result));
        						}
        					}
        				}
        			});
        	}

        }
	}
	

	public void setUser(CUser u) {
		cApplication.setUser(u);
		this.user = u;
	}
	
	public void setSitename(String sitename) {
		cApplication.setSitename(sitename);
		this.sitename = sitename;
	}
	
	public void setSiteId(String siteId) {
		cApplication.setSiteId(siteId);
		this.siteId = siteId;
	}
	
	protected CUser user = null;

	protected void onResume() {
		super.onResume();
     	// Picks up a login or logout made while another screen was in front.
     	user = CApplication.user;
	}

	protected abstract void initViews();

	protected abstract void initEvents();

	protected abstract void initDatas();

	protected List<AsyncTask<Object, Void, Object>> mAsyncTasks = new ArrayList<AsyncTask<Object, Void, Object>>();

	@Override
	protected void onDestroy() {
		// Pending tasks are cancelled before the activity is torn down.
		clearAsyncTask();
		super.onDestroy();
	}

	protected void putAsyncTask(AsyncTask<Object, Void, Object> asyncTask) {
		// execute() returns the task itself, so the list holds every task started here.
		this.mAsyncTasks.add(asyncTask.execute());
	}

	protected void putAsyncTask(AsyncTask<Object, Void, Object> asyncTask, Object... paramet) {
		this.mAsyncTasks.add(asyncTask.execute(paramet));
	}
	protected void clearAsyncTask() {
		Iterator<AsyncTask<Object, Void, Object>> iterator = mAsyncTasks.iterator();
		while (iterator.hasNext()) {
			AsyncTask<Object, Void, Object> asyncTask = iterator.next();
			if (asyncTask != null) {
				if (!asyncTask.isCancelled()) {
					// cancel(true) may interrupt the thread running doInBackground, and a
					// cancelled task gets onCancelled instead of onPostExecute.
					asyncTask.cancel(true);
				}
			}
		}
		mAsyncTasks.clear();
	}

	protected void showLoadingDialog(String text) {
		if (text != null) {
			mLoadingDialog.setText(text);
		}

		// The dialog cannot be cancelled, so the back key does not close it; callers must call
		// dismissLoadingDialog.
		mLoadingDialog.setCancelable(false);
		mLoadingDialog.show();
	}

	protected void dismissLoadingDialog() {
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}
	// 显示自定义弹窗
		protected void showpDialog(String text){
			if (text != null) {
				pDialog.setMessage(text);
			}
			
			pDialog.setCancelable(false);
			WindowManager.LayoutParams p=pDialog.getWindow().getAttributes();
			// A dimAmount of 0 leaves the content behind the dialog unshaded.
			p.dimAmount=0.0f;  //去背景污点
			pDialog.getWindow().setAttributes(p);
			pDialog.show();
		}
		protected void dismisspDialog(){
			if(pDialog.isShowing()){
				pDialog.dismiss();
			}
		}

	protected void showShortToast(int resId) {
		Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show();
	}

	protected void showShortToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
	protected void showLongToast(int resId) {
		Toast.makeText(this, getString(resId), Toast.LENGTH_LONG).show();
	}

	protected void showLongToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
//	自定义Toast
	protected void showCustomToast(int resId) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.common_toast, null);
		
		TextView text = (TextView) layout.findViewById(R.id.toast_text);
		text.setText(getString(resId));
		
		Toast toast = new Toast(this);
		// Centered on screen; showCustomButtomToast sets no gravity and keeps the toast's default
		// position.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}

	protected void showCustomToast(String message) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.common_toast, null);

		TextView text = (TextView) layout.findViewById(R.id.toast_text);
		text.setText(message);
		
		Toast toast = new Toast(this);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}
	protected void showCustomButtomToast(String message) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.common_toast, null);

		TextView text = (TextView) layout.findViewById(R.id.toast_text);
		text.setText(message);
		
		Toast toast = new Toast(this);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}


	/**
	 * The activity argument only supplies the intent's context; the start itself is made by this
	 * activity.
	 */
	protected void gotoActivity(Activity activity, Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(activity, cls);
		startActivity(intent);
	}
	
	protected void gotoActivity(Activity activity, Class<?> cls,Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(activity, cls);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
