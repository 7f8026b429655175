/*
 * Confirmation screen shown after a shout is posted, with a home button and a view button. The
 * back icon simply closes it. The home button switches the static tab host of MainTabActivity to
 * the home tab, sets the tab radio buttons to match, then closes this screen. The view button has
 * no action.
 */
package galtenor.bodong.com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import galtenor.bodong.com.R;
import galtenor.bodong.com.base.BaseActivity;

/**
 * 喊话发布成功
 */
public class MySaySucceedActivity extends BaseActivity implements View.OnClickListener{
	private View icd_title;
    private ImageView img_back;
    private Button m_btnShouYe;
    private Button m_btnChaKan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_say_succeed);
        initViews();
        initEvents();
        initDatas();
    }


    @Override
    protected void initViews() {
        icd_title = findViewById(R.id.icd_title);
        icd_title.setBackgroundColor(getResources().getColor(R.color.title_nother_color));
        ((TextView) icd_title.findViewById(R.id.txt_title)).setTextColor(getResources().getColor(R.color.my_name_color));
        ((TextView) icd_title.findViewById(R.id.txt_right_title)).setTextColor(getResources().getColor(R.color.red));

        img_back = (ImageView)  icd_title.findViewById(R.id.img_back);
        img_back.setImageResource(R.drawable.go_intent_color);
        ((TextView) icd_title.findViewById(R.id.txt_title)).setText("发布成功");
        
        m_btnShouYe = (Button) findViewById(R.id.mysaysucceed_shouye_btn);
        m_btnChaKan = (Button) findViewById(R.id.mysaysucceed_chakan_btn);
    }

    @Override
    protected void initEvents() {
        img_back		.setOnClickListener(this);
        // 首页按钮
        m_btnShouYe		.setOnClickListener(this);
        // 查看按钮
        m_btnChaKan		.setOnClickListener(this);

    }

    @Override
    protected void initDatas() {
    	
       
    }
    

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.img_back:
			finish();
			break;
		// 首页按钮
		case R.id.mysaysucceed_shouye_btn:
			
			Bundle create = new Bundle();
			create.putString("TEST", "TEST");
			
			View view = MainTabActivity.mTabHost.getCurrentTabView();  
	    	// The casts require the current tab's indicator to be a LinearLayout whose first child
	    	// is a RadioButton; that button is unchecked so the old tab no longer looks selected.
	    	RadioButton rtb = (RadioButton) ((LinearLayout)view).getChildAt(0);  
	        rtb.setChecked(false);   
	    	
	        // The tag is the resource id number turned into text, not the string's value, so it
	        // matches only a tab registered under that same numeric text.
	        MainTabActivity.mTabHost.setCurrentTabByTag(String.valueOf(R.string.homeActivity));  
			
	        View view2 = MainTabActivity.mTabHost.getCurrentTabView();
			// After the switch, the new current tab's radio_button is checked to mark home as
			// selected.
			RadioButton radio_button = (RadioButton) view2.findViewById(R.id.radio_button);
			radio_button.setChecked(true);
			finish();
			break;
		// 查看按钮
		case R.id.mysaysucceed_chakan_btn:
			// Tapping the view button leaves the screen unchanged.
			break;

		default:
			break;
		}
	}
}
