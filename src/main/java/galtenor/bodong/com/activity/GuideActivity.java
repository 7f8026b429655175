/*
 * Shows the three guide drawables in a ViewPager, one inflated guide_item ImageView per image. The
 * go_home button writes "false" under guide_activity in the my_pref preferences, starts
 * MainTabActivity and finishes, which keeps the guide out of the back stack.
 */
package galtenor.bodong.com.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.adapter.MyViewPagerAdapter;

/**
 * 引导页: the first-run pages; entering the app marks the guide as seen (InitActivity reads the mark)
 * and opens the main tabs.
 */
public class GuideActivity extends Activity {
	/**
	 * This key and this file name together locate the guide flag. Any code that reads the flag
	 * must use the same pair and treat "false" as already seen.
	 */
	private static final String KEY_GUIDE_ACTIVITY = "guide_activity";
	private static final String SHAREDPREFERENCES_NAME = "my_pref";
	private final int[] pages = { R.drawable.yidao1, R.drawable.yidao2, R.drawable.yidao3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		ViewPager vPager = (ViewPager) findViewById(R.id.vPager);
		List<ImageView> views = new ArrayList<ImageView>();
		for (int page : pages) {
			// Each page is inflated with the pager as parent but not attached, so guide_item's
			// layout params apply. The adapter adds each page to the pager itself.
			ImageView view = (ImageView) LayoutInflater.from(this).inflate(R.layout.guide_item, vPager, false);
			view.setImageResource(page);
			views.add(view);
		}
		vPager.setAdapter(new MyViewPagerAdapter(this, views));
		findViewById(R.id.go_home).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes the preference synchronously, before the next screen starts.
				getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE).edit().putString(KEY_GUIDE_ACTIVITY, "false").commit();
				startActivity(new Intent(GuideActivity.this, MainTabActivity.class));
				finish();
			}
		});
	}
}
