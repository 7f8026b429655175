/*
 * Adds press-back-twice-to-exit to BaseActivity: a back press more than 2000 ms after the last
 * toasted one, including the first press since exitTime starts at 0, shows a toast and is
 * consumed; a second press within 2000 ms finishes and calls System.exit(0).
 */
package galtenor.bodong.com.base;

import android.view.KeyEvent;

public abstract class BaseTabIteamActivity extends BaseActivity {

	private long exitTime;

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&&
					event .getAction() == KeyEvent.ACTION_DOWN){
				if ((System.currentTimeMillis() - exitTime) > 2000){
					showShortToast("再按一次，程序退出");
					exitTime =System.currentTimeMillis();
					return true;
					}
					else{
						finish();
						System.exit(0);
						return true;
					}
					
				}
				return super.onKeyDown(keyCode, event);

	}
	protected abstract void init();
	}
