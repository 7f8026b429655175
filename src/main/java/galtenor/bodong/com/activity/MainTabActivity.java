/*
 * Hosts the app's four main tabs and registers the device with JPush under an alias. onCreate
 * stores the instance in the static mainTabActivity, and initViews fetches the TabHost. initData
 * then reads the saved user id and sets the alias from the device identifier, and initTabs builds
 * the tabs. Each tab indicator is a RadioButton; checking one unchecks the previous one and
 * switches the TabHost, so currRbtn always holds the single selection. Alias requests go through
 * mHandler, so mAliasCallback can queue a timed-out request again with a delay.
 */
package galtenor.bodong.com.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

import galtenor.bodong.com.R;
import galtenor.bodong.com.message.MessageUtil;

/*
 * tab选项卡
 */
@SuppressWarnings("deprecation")
public class MainTabActivity extends TabActivity {
	
	/**设置别名的消息 */
	private static final int MSG_SET_ALIAS = 1001;
	
	
	/**
	 * Static, so it holds the TabHost of the most recently created instance.
	 */
	public  static TabHost mTabHost;
	public Bundle bundle;
	public String gotype;

	private RadioButton currRbtn;
	/**
	 * imgsource, txtsource and intentsource are indexed together by tab position 0 to 3, and
	 * initTabs loops exactly four times, so all three must keep four entries in the same order.
	 */
	private int[] imgsource = { 
							   R.drawable.tabs_home, 
							   R.drawable.tabs_cart,
							   R.drawable.tabs_tribune, 
							   R.drawable.tabs_my, };
	private int[] txtsource = {R.string.homeActivity, 
							   R.string.cartActivity,
							   R.string.tribuneActivity, 
							   R.string.myActivity, 
							   };
	private Class[] intentsource = {
								HomeActivity.class,
								CartActivity.class, 
								TribuneActivity.class,
								MyActivity.class 
								};
	/**
	 * Overwritten for each tab, so after initTabs it holds the last tab's intent, for MyActivity.
	 */
	public static Intent tabIntent ;
	

	public static MainTabActivity mainTabActivity=null;
	private String userId;//用户账号

	public static SharedPreferences shadpf;

	
	/**
	 * 极光推送相关
	 */
	private final Handler mHandler = new Handler() {
        // Only MSG_SET_ALIAS is handled: obj carries the alias, which goes to JPush with null tags
        // and mAliasCallback for the result; other codes are ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS://设置极光推送别名
                	JPushInterface.setAliasAndTags(getApplicationContext(),(String) msg.obj,null,mAliasCallback);
                    break;
                default:
            }
        }
    };
    
    /**
     * Code 0 ends the attempt, code 6002 sends the same alias again, and every other code stops
     * without a retry.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0://设置别名成功
                    break;
                case 6002://设置别名超时，联网时60秒后重试
                    if(MessageUtil.isConnected(getApplicationContext())) {
                    	// Waits 1000*60 = 60000 ms, and only when MessageUtil reports a
                    	// connection, so retries continue as long as each attempt times out while
                    	// online.
                    	mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000*60);
                    }
                    break;
                default://设置失败
                    String logs = "Failed with errorCode = " + code;
                    break;
            }
        }
    };

	
	
	/**
	 * initViews must run before initTabs, because initTabs adds tabs to mTabHost.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintab);
		mainTabActivity=this;

		initViews();
		initData();
		initTabs();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews() {
		
		mTabHost = getTabHost();
	
	}
	
	//为极光推送设置别名
	private void setAlias(String udid) {
        // An empty alias, or one MessageUtil rejects, only shows a toast. A valid alias is sent as
        // MSG_SET_ALIAS with the alias in obj, the same path later retries use.
        String alias = udid;
        if (TextUtils.isEmpty(alias)) {
            Toast.makeText(this, "alias不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!MessageUtil.isValidTagAndAlias(alias)) {
            Toast.makeText(this, "格式不对", Toast.LENGTH_SHORT).show();
            return;
        }
        Message msg = mHandler.obtainMessage(MSG_SET_ALIAS);
        msg.obj = alias;
        mHandler.sendMessage(msg);
    }
	
	public void initData() {
		
		// Kept in the static shadpf, and userId is null if it was never saved.
		shadpf=getSharedPreferences("UserConfig", MODE_PRIVATE);
		userId=shadpf.getString("userId",null);

		//极光推送
		String udid = MessageUtil.getImei(getApplicationContext(), "");
		// A null identifier skips alias setup with a toast, while an empty one passes here and is
		// rejected inside setAlias.
		if (udid!=null) {
			setAlias(udid);
		}else {
			Toast.makeText(MainTabActivity.this, "未能获取到手机唯一标识", Toast.LENGTH_SHORT).show();
		}

		
	}

	private void initTabs() {
		for (int i = 0; i < 4; i++) {
			// The tag is the string form of the tab's text resource id, the same tag
			// getTabIteamView later passes to setCurrentTabByTag.
			TabHost.TabSpec tabspec = mTabHost.newTabSpec(String.valueOf(txtsource[i]));
			tabspec.setIndicator(getTabIteamView(i));
			tabIntent=new Intent(this, intentsource[i]);
			// 把标签传递给具体的Activity
			bundle = new Bundle();// 标签
			// Every tab receives the same "go_activity" value taken from gotype.
			bundle.putString("go_activity", gotype);// 跳转
			tabIntent.putExtras(bundle);// 携带参数
			tabspec.setContent(tabIntent);
			mTabHost.addTab(tabspec);
		}

	}

	/**
	 * Builds the tab's indicator: a RadioButton with imgsource[index] drawn above its text, sized
	 * to the drawable's minimum bounds.
	 */
	private View getTabIteamView(final int index) {
		View view = LayoutInflater.from(MainTabActivity.this).inflate(
				R.layout.tab_iteam_view, null);
		final RadioButton rdButton = (RadioButton) view.findViewById(R.id.radio_button);
		Drawable drawable = getResources().getDrawable(imgsource[index]);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		rdButton.setCompoundDrawables(null, drawable, null, null);
		rdButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// isChecked is not read, so unchecking the old button runs this listener again for
				// that button. There currRbtn still equals it, so nothing more is unchecked, and
				// the outer call then sets currRbtn and the tab to the new button last.
				if(currRbtn != null && currRbtn != rdButton )
					currRbtn.setChecked(false);
				currRbtn = rdButton;
				mTabHost.setCurrentTabByTag(String.valueOf(txtsource[index]));
				
			}
		});
		
		//默认选中第一个
		if(index == 0)
		{
			// The listener is already attached, so this check runs it too, with currRbtn equal to
			// this button, so no other button is unchecked.
			currRbtn = rdButton;
			currRbtn.setChecked(true);
		}
		

		return view;
	}



}
